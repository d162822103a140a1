/*
 * Lists the bound bank cards that arrive in the intent extra "BodyList", one text row per card.
 * Tapping any row replaces this screen with BuyRechargeActivity2. Pressing back tells the game
 * through the pay-back listener.
 */
package com.belvotia.activity_393;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvotia.bean.Body;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.util.ArrayList;

/** 已绑定的银行卡，选择后进入充值界面 */
public class BuyRechargeDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "ledi_cards", "layout"));
		// The caller must put a parcelable ArrayList of Body under "BodyList", because the loop
		// below iterates it directly.
		ArrayList<Body> cards = getIntent().getParcelableArrayListExtra("BodyList");
		ArrayList<String> items = new ArrayList<String>();
		for (Body body : cards) {
			// Name and type are joined with no separator, so name "X", type "Y" and last digits
			// "1234" give the row "XY 尾号1234".
			items.add(body.getCard_name() + body.getCard_type() + " 尾号" + body.getCard_last());
		}
		ListView list = (ListView) findViewById(Util.getResID(this, "card_list", "id"));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen position is not passed on; the next screen reads its values from
				// Conet.
				startActivity(new Intent(BuyRechargeDialogActivity.this, BuyRechargeActivity2.class));
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Operate.loadPayBackLinstener.isPayBack(true);
		super.onBackPressed();
	}
}
