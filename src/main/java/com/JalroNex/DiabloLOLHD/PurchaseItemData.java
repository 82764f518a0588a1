/*
 * Plain holder for one purchase point's id and key, both null until set; DiabloLOL fills one per
 * XML item and compares these values in its lookups.
 */
package com.JalroNex.DiabloLOLHD;

public class PurchaseItemData {
	private String m_purchaseKey = null;
	private String m_purchaseId  = null;
	
	/**
	 * Package-private, so only classes in this package can create items.
	 */
	PurchaseItemData()
	{
		System.out.println("### now create Purchase ###");
	}
	
	public void setPurchaseKey(String key)
	{
		m_purchaseKey = key;
	}
	
	public void setPurchaseId(String id)
	{
		m_purchaseId = id;
	}
	
	public String getPurchaseKey()
	{
		return m_purchaseKey;
	}
	
	public String getPurchaseId()
	{
		return m_purchaseId;
	}
}
