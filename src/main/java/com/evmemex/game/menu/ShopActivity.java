/*
 * Shop screen where coins buy three permanent VIP products, each priced at 15 coins. Every buy
 * button goes through pay, which spends through the coin manager. On success it refreshes the
 * balance, logs an analytics event, switches the product on in the VIP manager and redraws that
 * product's row; on failure it shows the buy popup. Each row shows either its price with a buy
 * button, or the opened text with the button hidden, as the VIP manager's flag decides.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evmemex.doubledriava.R;
import com.evmemex.game.Global;
import com.mobclick.android.MobclickAgent;

public class ShopActivity extends Activity
{
	/**
	 * Set to this in onCreate and passed to the analytics event call.
	 */
	private Context context;

	/**
	 * Product codes handed to giveUserProduct; any other value grants nothing.
	 */
	public static final int PRODUCT_GOD = 1;
	public static final int PRODUCT_POWER = 2;
	public static final int PRODUCT_JUMP = 3;

	/**
	 * Prices in coins, used both for spending and for the price labels.
	 */
	private static final int priceGod = 15;
	private static final int pricePower = 15;
	private static final int priceJump = 15;

	private PopupWindow buyPopupWin = null;
	private TextView textView = null;

	private void showGameInfo()
	{
		this.textView = findViewById(R.id.ShopCoinNum);
		if(this.textView != null) {
			this.textView.setText((String)this.getResources().getText(R.string.coin_num)
					   + Global.mCoinManage.getCoinNum());
		}
	}

	private void giveUserProduct(int productType)
	{
		switch(productType) {
		case PRODUCT_GOD:
			// Opening the flag before the redraw lets showGod read it as set, so the row switches
			// to opened at once.
			Global.mVipManage.openGodFlag();
			showGod();
			break;

		case PRODUCT_POWER:
			Global.mVipManage.openPowerFlag();
			showPower();
			break;

		case PRODUCT_JUMP:
			Global.mVipManage.openJumpFlag();
			showJump();
			break;
		}
	}

	private void pay(String commodityName, int price, int productType)
	{
		// The balance refresh, event, grant and toast run only when spendCoinNum returns true.
		if(Global.mCoinManage.spendCoinNum(price) == true)
		{
			// 扣费成功，购买成功
			// 刷新游戏点信息
			this.showGameInfo();
			MobclickAgent.onEvent(context, Global.buyVipEvent, commodityName);

			// 购买成功，给用户开通功能
			this.giveUserProduct(productType);

			Toast.makeText(this, commodityName + "成功！", Toast.LENGTH_SHORT).show();
		} else {
			// 金币不足
			this.showBuyPopWindow();
		}
	}

	private void showBuyPopWindow()
	{
		buyPopupWin.showAtLocation((View) this.findViewById(R.id.ShopFrame), Gravity.CENTER, 0, 0);
	}

	private void showGod()
	{
		TextView textView = findViewById(R.id.ShopGodPrice);
		// Owned: the label becomes the opened text and the buy button is hidden, and INVISIBLE
		// keeps its layout space. Not owned: the label reads the price text, then 15, then the
		// unit text.
		if(Global.mVipManage.getGodFlagState())
		{
			if(textView != null) {
				textView.setText(this.getResources().getText(R.string.opened));
			}
			Button button = findViewById(R.id.ShopGodButton);
			if(button != null) {
				button.setVisibility(View.INVISIBLE);
			}
		}
		else {
			if(textView != null) {
				textView.setText((String)getResources().getText(R.string.price)
						+ priceGod
						+ this.getResources().getText(R.string.unit));
			}
		}
	}

	private void showPower()
	{
		TextView textView = findViewById(R.id.ShopPowerPrice);
		if(Global.mVipManage.getPowerFlagState())
		{
			if(textView != null) {
				textView.setText(this.getResources().getText(R.string.opened));
			}
			Button button = findViewById(R.id.ShopPowerButton);
			if(button != null) {
				button.setVisibility(View.INVISIBLE);
			}
		}
		else {
			if(textView != null) {
				textView.setText((String)getResources().getText(R.string.price)
						+ pricePower
						+ this.getResources().getText(R.string.unit));
			}
		}
	}

	private void showJump()
	{
		TextView textView = findViewById(R.id.ShopJumpPrice);
		if(Global.mVipManage.getJumpFlagState())
		{
			if(textView != null) {
				textView.setText(this.getResources().getText(R.string.opened));
			}
			Button button = findViewById(R.id.ShopJumpButton);
			if(button != null) {
				button.setVisibility(View.INVISIBLE);
			}
		}
		else {
			if(textView != null) {
				textView.setText((String)getResources().getText(R.string.price)
						+ priceJump
						+ this.getResources().getText(R.string.unit));
			}
		}
	}

	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		setContentView(R.layout.shop);

		// Rows are drawn from the stored flags first, so products bought earlier already show as
		// opened.
		context = this;

        // 初始化Shop界面信息
        showGod();
        showPower();
        showJump();

        View viewBuyPop = View.inflate(this, R.layout.menu_buy_popup, null);
		// Same buy popup layout the menu and VIP screens inflate, 184 pixels tall; each of these
		// screens defines onGotoShopClicked and onCancelBuyClicked.
		buyPopupWin = new PopupWindow(viewBuyPop, LayoutParams.WRAP_CONTENT,
				   								  184, true);
        buyPopupWin.setBackgroundDrawable(new BitmapDrawable());
        buyPopupWin.setAnimationStyle(R.style.PopupAnimation);

    }

	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// The coin label is first filled here, not in onCreate; onResume always follows onCreate,
		// so it is set before the screen shows.
		this.showGameInfo();
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onBackButtonClicked(View v)
	{
		this.finish();
	}

	public void onBuyGodButtonClicked(View v)
	{
		// Each buy button passes the product's display name, price and code; the name also labels
		// the analytics event and the success toast.
		this.pay((String)this.getResources().getText(R.string.product_god), priceGod, PRODUCT_GOD);
	}

	public void onBuyPowerButtonClicked(View v)
	{
		this.pay((String)this.getResources().getText(R.string.product_power), pricePower, PRODUCT_POWER);
	}

	public void onBuyJumpButtonClicked(View v)
	{
		this.pay((String)this.getResources().getText(R.string.product_jump), priceJump, PRODUCT_JUMP);
	}

	/**
	 * Already in the shop, so going to the shop only closes the popup.
	 */
	public void onGotoShopClicked(View v)
	{
		// 关闭弹出界面
		buyPopupWin.dismiss();
	}

	public void onCancelBuyClicked(View v)
	{
		// 关闭弹出界面
		buyPopupWin.dismiss();
	}
}
