/*
 * Mutable holder for one product's id, display name and price, all kept as strings.
 */
package com.JalroNex.speedDiabloLOL;

public class PurchaseItem {

	private String mPurchaseID;
	
	private String mPurchaseName;
	
	/**
	 * Kept as text and never parsed or checked here.
	 */
	private String mPurchasePrice;

	public String getPurchaseID() {
		return mPurchaseID;
	}

	public void setPurchaseID(String purchaseID) {
		this.mPurchaseID = purchaseID;
	}

	public String getPurchaseName() {
		return mPurchaseName;
	}

	public void setPurchaseName(String purchaseName) {
		this.mPurchaseName = purchaseName;
	}

	public String getPurchasePrice() {
		return mPurchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.mPurchasePrice = purchasePrice;
	}

	/**
	 * Assigns all three values as given, without validation, so null is accepted.
	 */
	public PurchaseItem(String purchaseID, String purchaseName, String purchasePrice) {
		super();
		this.mPurchaseID = purchaseID;
		this.mPurchaseName = purchaseName;
		this.mPurchasePrice = purchasePrice;
	}
	
	
}
