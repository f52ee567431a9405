/*
 * Lets the user pick a suit combination and a quantity, then buy it. SuitSetAdapter shows the
 * property rows and receives suitHandler. After each selection change it posts message 1 with a
 * value string and a canBuy flag. The handler looks up the matching SuitDetailInfo by the
 * adapter's four selected ids, stores its name, price, stock and flags, and pushes the price back
 * to GoodsTopFragment, which injects it into the web page. The plus and minus buttons step the
 * quantity between 1 and maxNum. Confirm either sends the user to login or opens order editing
 * with the chosen suitId and quantity.
 */
package com.obtavel.shop.buy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.buy.adapter.PropertyOption;
import com.obtavel.shop.buy.adapter.SuitSetAdapter;
import com.obtavel.shop.buy.model.SuitDetailInfo;
import com.obtavel.shop.buy.model.SuitPropertyInfo;
import com.obtavel.shop.personal.view.LoginActivity;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 选择组合对话框
 * 
 */
public class GoodsSuitDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private View rootView;
	private ImageView closeIcon;//关闭按钮
	private Button confirmButton;//确定按钮
	private ListView propertyList;//属性列表
	private SuitSetAdapter adapter;
	private TextView suitText;//显示组合信息
	private TextView totalNumText;//显示组合总件数
	private TextView priceText;//价格
	private Button minusButton;//减
	private Button plusButton;//加
	private TextView numText;//数量
	private TextView tuanPriceTag;
	private TextView priceTag;
	
	/**
	 * Scratch copy of the quantity, parsed again from numText on every plus or minus click.
	 */
	private int buyNumber;
	/**
	 * Stays 0 until a suit matches in the handler. Until then the plus button can never raise the
	 * quantity.
	 */
	private int maxNum;//购买上限
	private String suitId;
	private String selectedValue;
	/**
	 * Passed to the adapter after setAdapter so it can restore selections made before this dialog
	 * opened.
	 */
	private HashMap<String, PropertyOption> selectedProMap;//已选择属性
	
	/**
	 * Set only from the adapter's message. It gates both the suit lookup and the confirm action.
	 */
	private boolean canBuy;//是否可以购买
	private String goodsId;
	private String merchantId;
	
	private String suitPrice;
	private String productSuitName;
	private String suitColorName;
	private String saleTypeName;
	private String suitName;
	private String isTuanSuit;
	private GoodsTopFragment parentFragment;
	
	private ArrayList<HashMap<String, Object>> suitList;
	private List<SuitDetailInfo> suitDetails;
	private SuitPropertyInfo suitProperty;
	
	public GoodsSuitDialog(Context context, ArrayList<HashMap<String, Object>> suitList,List<SuitDetailInfo> suitDetails,SuitPropertyInfo suitProperty,String goodsId,String merchantId,HashMap<String, PropertyOption> selectedProMap,GoodsTopFragment parentFragment) {
		super(context, R.style.myDialogTheme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.suitList = suitList;
		this.suitDetails=suitDetails;
		this.suitProperty=suitProperty;
		this.goodsId=goodsId;
		this.merchantId=merchantId;
		this.selectedProMap=selectedProMap;
		this.parentFragment=parentFragment;
		
		rootView = inflater.inflate(R.layout.goods_suit_view, null);
		this.setContentView(rootView);
		
		closeIcon = (ImageView)rootView.findViewById(R.id.iv_close);
		confirmButton = (Button)rootView.findViewById(R.id.btn_confirm);
		propertyList = (ListView)rootView.findViewById(R.id.lv_property);
		suitText = (TextView)rootView.findViewById(R.id.tv_goods_suit);
		totalNumText = (TextView)rootView.findViewById(R.id.tv_total_num);
		priceText = (TextView)rootView.findViewById(R.id.tv_goods_price);
		minusButton = (Button)rootView.findViewById(R.id.btn_jian);
		plusButton = (Button)rootView.findViewById(R.id.btn_jia);
		numText = (TextView)rootView.findViewById(R.id.tv_num);
		tuanPriceTag = (TextView)rootView.findViewById(R.id.tv_tuan_price_tag);
		priceTag = (TextView)rootView.findViewById(R.id.tv_price_tag);
		
		initAdapter();
		setListeners();
	}
	
	
	private void initAdapter() {
		
		// suitHandler is a field initializer, so it has already run before this constructor body
		// and is non-null here.
		adapter = new SuitSetAdapter(suitHandler,context,suitList,suitDetails,suitProperty);
		propertyList.setAdapter(adapter);
		adapter.setSelectProMap(selectedProMap);
	}
	
	
	private void setListeners() {
		closeIcon.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same close rule as the promo dialog: a finger lifted above the top of
				// goods_suit_layout closes the dialog, and every touch is consumed.
				int height = rootView.findViewById(R.id.goods_suit_layout).getTop();
				int y = (int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y < height) {
						GoodsSuitDialog.this.close();
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * 处理组合Handler
	 */
	private Handler suitHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// The list is refreshed first, so the adapter's new selection state is drawn even
				// when no suit matches.
				adapter.notifyDataSetChanged();
				
				selectedValue=msg.getData().getString("value");
				canBuy = msg.getData().getBoolean("canBuy");
				// These three are sent to the page only in the tuan branch. They stay "0" when
				// canBuy is false or no suit matches.
				String startTime="0",endTime="0",costPrice="0";
				if(canBuy){
					Iterator<SuitDetailInfo> it=suitDetails.iterator();
					while (it.hasNext()) {
						SuitDetailInfo suit =it.next();
						// A suit matches only when all four ids equal the adapter's current
						// selection. The first match wins and the loop breaks.
						if(suit.getSaleTypeId().equals(adapter.mSaleTypeId)&&suit.getSuitColorId().equals(adapter.mColorId)&&suit.getProductSuitId().equals(adapter.mProductSuitId)&&suit.getSuitSetId().equals(adapter.mSuitSetId)){
							selectedValue=suit.getMergeName();
							suitId=suit.getSuitId();
							// The suit's stock number becomes the quantity ceiling that the plus
							// button checks.
							maxNum = Integer.parseInt(suit.getSuitNumber());
							priceText.setText("\uffe5"+suit.getSuitPrice());
							suitPrice=suit.getSuitPrice();
							productSuitName=suit.getProductSuitName();
							suitColorName=suit.getSuitColorName();
							saleTypeName=suit.getSaleTypeName();
							suitName=suit.getSuitName();
							isTuanSuit=suit.getIsTuanSuit();
							startTime=suit.getStart_time();
							endTime=suit.getEnd_time();
							costPrice=suit.getCostSuitPrice();
							break;
						}
					}
				}
				// When nothing matched, the price, name and flag fields keep the values of the
				// last matched suit, so those are what the page receives.
				suitText.setText(selectedValue);
				totalNumText.setText(String.format(context.getString(R.string.goods_detail_all_num),maxNum));
				// The constant-first equals stays null-safe. Before any match, isTuanSuit is null,
				// so the ordinary price tag and the five-argument page call are used.
				if("1".equals(isTuanSuit)){
					tuanPriceTag.setVisibility(View.VISIBLE);
					priceTag.setVisibility(View.GONE);
					parentFragment.changeSuitPriceWithTuan(suitPrice,productSuitName,suitColorName,saleTypeName,suitName,startTime,endTime,costPrice,isTuanSuit);
				}else{
					tuanPriceTag.setVisibility(View.GONE);
					priceTag.setVisibility(View.VISIBLE);
					parentFragment.changeSuitPrice(suitPrice,productSuitName,suitColorName,saleTypeName,suitName);
				}
			default:
				break;
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_close:
			close();
			break;
		case R.id.btn_confirm:
			if(canBuy){
				// An empty or zero quantity is reset to "1" before it is read into the order
				// extras.
				if(TextUtils.isEmpty(numText.getText().toString().trim()) || Integer.parseInt(numText.getText().toString().trim()) == 0){// 显示购买数量
					numText.setText("1");
				}
				Intent intent = new Intent();
				// Without a session id the login screen opens with no extras, and this dialog
				// stays open for the user's return.
				if (TextUtils.isEmpty(UserSession.getSsid(context))) {
					intent.setClass(context, LoginActivity.class);
				} else {
					intent.setClass(context, GoodsOrderEditActivity.class);
					intent.putExtra("username", UserSession.getUser(context).getUsername());
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("suitId", suitId);
					intent.putExtra("buyNumber", numText.getText().toString().trim());
					intent.putExtra("merchantId", merchantId);
					this.close();
				}
				context.startActivity(intent);
			}else{
				// The toast appends the adapter's last value string to the prompt text.
				ToastUtil.show(context, context.getString(R.string.goods_select_please)+selectedValue);
			}
			break;
		case R.id.btn_jian://购买数减
			// Example: text "2" gives 1 and switches to the icon_jian drawable. At "1" nothing
			// changes and icon_jian is set again.
			buyNumber = Integer.parseInt(numText.getText().toString().trim());
			if (buyNumber > 1) {
				buyNumber--;
				numText.setText(buyNumber + "");
				if (buyNumber == 1) {
					minusButton.setBackgroundResource(R.drawable.icon_jian);
				} else {
					minusButton.setBackgroundResource(R.drawable.icon_jian_option);
				}
			} else {
				minusButton.setBackgroundResource(R.drawable.icon_jian);
			}
			// Any minus click re-enables the plus icon whenever more than one item can be bought.
			if (maxNum > 1) {//购买上线大于1图片可用
				plusButton.setBackgroundResource(R.drawable.icon_jia_option);
			}
			break;
		case R.id.btn_jia://购买数加
			// Example: with maxNum 3 and text "2", the count becomes 3, plus switches to icon_jia,
			// and minus to its option drawable. At 3 a further click only resets the plus
			// drawable.
			buyNumber = Integer.parseInt(numText.getText().toString().trim());
			if (buyNumber < maxNum) {
				buyNumber++;
				numText.setText(buyNumber + "");
				if (buyNumber == maxNum) {
					plusButton.setBackgroundResource(R.drawable.icon_jia);
				} else {
					plusButton.setBackgroundResource(R.drawable.icon_jia_option);
				}
				minusButton.setBackgroundResource(R.drawable.icon_jian_option);
			} else {
				plusButton.setBackgroundResource(R.drawable.icon_jia);
			}
			break;
		}
	}
	
	
	/**
	 * 关闭对话框
	 */
	public void close(){
		this.dismiss();
	}
}
