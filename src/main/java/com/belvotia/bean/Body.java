/*
 * Parcelable bank-card record that BuyRechargeDialogActivity receives in an intent list.
 * writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.belvotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 绑定的银行卡 */
public class Body implements Parcelable {
	/**
	 * bindid travels through the parcel but is not part of the card list row text.
	 */
	private String bindid, card_name, card_type, card_last;

	public Body() {
	}

	public String getBindid() {
		return bindid;
	}

	public void setBindid(String bindid) {
		this.bindid = bindid;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getCard_last() {
		return card_last;
	}

	public void setCard_last(String card_last) {
		this.card_last = card_last;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is bindid, card_name, card_type, card_last, and createFromParcel reads
		// in that same order; a new field must go at the same position in both.
		dest.writeString(bindid);
		dest.writeString(card_name);
		dest.writeString(card_type);
		dest.writeString(card_last);
	}

	public static final Creator<Body> CREATOR = new Creator<Body>() {
		public Body createFromParcel(Parcel in) {
			Body body = new Body();
			body.bindid = in.readString();
			body.card_name = in.readString();
			body.card_type = in.readString();
			body.card_last = in.readString();
			return body;
		}

		public Body[] newArray(int size) {
			// Parcel uses this to build typed arrays of cards.
			return new Body[size];
		}
	};
}
