/*
 * Shows one auction item's attributes as a modal list of label and value rows. show(ItemInfo)
 * rebuilds the nested adapter's fixed row list for that item and then displays the dialog. The
 * first display runs onCreate, which attaches the adapter to the list view. getView fills each row
 * with a label from string resources and a value read from ItemInfo, chosen by the row's
 * DetailItemType; missing values show as empty text or a placeholder. The close button and the
 * root layout share the listener passed to the constructor, and touching outside the dialog does
 * not cancel it.
 */
package cybevex.auction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.R;
import cybevex.auction.commons.Utilities;

public class ItemDetailDialog extends Dialog {
	/**
	 * Row kinds that getView switches on to pick the value source. Only the constants added in
	 * setItemInfor become rows, and getItemViewType maps AbsenceState to view type 4.
	 */
	public enum DetailItemType {
		SessionNo,
		AuctionDate,
		BoxNo,
		AbsenceState,
		ItemName,
		SeriResult,
		StartPrice,
		LastPrice,
		SeriTime,
		AskingPrice,
		AuctionResult,
		AbsenteePrice,
		Details,
		Brand,
		SellingSort,
		CornerNm,
		SubCat,
		Material,
		Line,
		Model1,
		Model2,
		SerialNo,
		RefPrice,
		Rank,
		Accessories,
		Bless,
        IndividualNo,
        Color,
        Size,
        Instrument,
		Comments,
		Memo
	}

	/**
	 * Set in the constructor; DetailItem reads its label string through this field, so rows can
	 * only be built from inside this dialog.
	 */
	Context mContext;
	private View.OnClickListener closeClickListener;
	ListView lstItemDetail;
	ImageButton closeBtn;
	RelativeLayout formBgr;
	RelativeLayout rootLayout;

	/**
	 * Both stay null until setFont runs. getView applies yGR to every row, and
	 * TextView.setTypeface(null) falls back to the default typeface.
	 */
	Typeface yGB;
	Typeface yGR;

	ItemInfo itemInfo;
	private DetailInforAdapter detailInfoAdapter;

    /**
     * Both views get the same click listener, and the dialog never cancels on an outside touch.
     */
    public ItemDetailDialog(Activity context, View.OnClickListener onClickListener) {
		super(context);
		closeClickListener = onClickListener;
		setCanceledOnTouchOutside(false);
		mContext = context;
	}

	/**
	 * The adapter is created once and reused on later calls. It has to exist before super.show(),
	 * because the first super.show() runs onCreate, which passes detailInfoAdapter to the list. On
	 * that first call lstItemDetail is still null, so onCreate scrolls instead; later calls reset
	 * the list to the top for the new item.
	 */
	public  void show(ItemInfo info){
		itemInfo = info;
		if(detailInfoAdapter == null)
			detailInfoAdapter = new DetailInforAdapter(mContext);
		detailInfoAdapter.setItemInfor(info);
		detailInfoAdapter.notifyDataSetChanged();
		if (lstItemDetail != null) {
			lstItemDetail.smoothScrollToPosition(0);
		}
		super.show();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content;
        // otherwise it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_item_detail);
		// Replaces the default dialog background with transparency, so only the inflated layout is
		// drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		closeBtn = findViewById(R.id.closeBtn);
		formBgr = findViewById(R.id.formBgr);
		rootLayout = findViewById(R.id.rootLayout);
		lstItemDetail = findViewById(R.id.lstDialogDetail);
		lstItemDetail.setAdapter(detailInfoAdapter);

		closeBtn.setOnClickListener(closeClickListener);
		// A tap on the root layout goes to the same listener as the close button.
		rootLayout.setOnClickListener(closeClickListener);

        // On KitKat no fonts are loaded, so yGB and yGR remain null and rows use the default
        // typeface.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT)
			setFont();

		lstItemDetail.smoothScrollToPosition(0);
    }

	private void setFont() {
		AssetManager am = this.getContext().getAssets();
		yGB = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
		yGR = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");
	}

	/**
	 * One list row. Every row built in setItemInfor has values null and innerRowCount 1; getView
	 * reads only label and rowType.
	 */
	public class DetailItem{
    	public DetailItem(DetailItemType type, int lblResourceId, int innerRowCount){
    		rowType = type;
    		label = mContext.getResources().getString(lblResourceId);
    		values = null;
    		this.innerRowCount = innerRowCount;
		}
    	public DetailItemType rowType ;
		public String label;
		public String[] values;
		public int innerRowCount;
	}

	public final class DetailInforAdapter extends BaseAdapter
	{
		private Context mContext;
		private ItemInfo itemInfor;
		/**
		 * Stays 0 until setItemInfor runs, so getCount reports an empty list before the first
		 * show.
		 */
		private int itemCount = 0;
		private ArrayList<DetailItem> rows;

		public DetailInforAdapter(Context context)
		{
			this.mContext = context;
			rows = new ArrayList<DetailItem>();
		}

		/**
		 * Replaces rows with a fresh list on every call, so rows from the previous item never
		 * remain. The order of the add calls is the display order from top to bottom, and the same
		 * 22 rows appear for every item. The caller must call notifyDataSetChanged afterwards, as
		 * show does.
		 */
		public void setItemInfor(ItemInfo itemInfor){
			this.itemInfor = itemInfor;
			rows = new ArrayList<DetailItem>();
			rows.add(new DetailItem(DetailItemType.AbsenteePrice, R.string.detai_row_1, 1));
			rows.add(new DetailItem(DetailItemType.StartPrice, R.string.detai_row_21, 1));
			rows.add(new DetailItem(DetailItemType.Brand, R.string.detai_row_6, 1));
			rows.add(new DetailItem(DetailItemType.Model1, R.string.detai_row_9, 1));
			rows.add(new DetailItem(DetailItemType.Model2, R.string.detai_row_10, 1));
			rows.add(new DetailItem(DetailItemType.Line, R.string.detai_row_8, 1));
			rows.add(new DetailItem(DetailItemType.SerialNo, R.string.detai_row_11, 1));
			rows.add(new DetailItem(DetailItemType.Material, R.string.detai_row_7, 1));
			rows.add(new DetailItem(DetailItemType.Accessories, R.string.detai_row_14, 1));
            rows.add(new DetailItem(DetailItemType.IndividualNo, R.string.detai_row_16, 1));
            rows.add(new DetailItem(DetailItemType.Details, R.string.detai_row_2, 1));
			rows.add(new DetailItem(DetailItemType.Comments, R.string.detai_row_20, 1));
			rows.add(new DetailItem(DetailItemType.Instrument, R.string.detai_row_19, 1));
			rows.add(new DetailItem(DetailItemType.Color, R.string.detai_row_17, 1));
			rows.add(new DetailItem(DetailItemType.Size, R.string.detai_row_18, 1));
			rows.add(new DetailItem(DetailItemType.Rank, R.string.detai_row_13, 1));
			rows.add(new DetailItem(DetailItemType.CornerNm, R.string.detai_row_5, 1));
			rows.add(new DetailItem(DetailItemType.SubCat, R.string.detai_row_23, 1));
			rows.add(new DetailItem(DetailItemType.BoxNo, R.string.detai_row_3, 1));
			rows.add(new DetailItem(DetailItemType.SellingSort, R.string
					.detai_row_4, 1));
			rows.add(new DetailItem(DetailItemType.SeriResult, R.string.detai_row_22, 1));
			rows.add(new DetailItem(DetailItemType.Memo, R.string.detai_row_26, 1));
			itemCount = rows.size();
		}

		@Override
		public int getCount()
		{
			return itemCount;
		}
		/**
		 * Returns the position itself rather than a DetailItem, and getItemId does the same.
		 */
		@Override
		public Object getItem(int index)
		{
			return index;
		}

		@Override
		public long getItemId(int index)
		{
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			// Every row type uses the same row layout, so any recycled view can be reused. Every
			// branch below overwrites the value text, so a recycled view never shows the previous
			// row's value.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.view_item_detail_rowinfo_simple,
						parent, false);
			}

			TextView lblLabel = (TextView) convertView.findViewById(R.id.lblLabel);
			if(lblLabel != null)
				lblLabel.setText(rows.get(index).label);
			TextView lblValue;
			switch (rows.get(index).rowType) {
				case SeriResult:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getResultName() !=
							null){
						lblValue.setText(itemInfor.getResultName());
					}else{
						lblValue.setText("");
					}
					break;
				case ItemName: // 品名
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getItemName() != null)
						lblValue.setText(itemInfor.getItemName());
					else
						lblValue.setText("");
					break;
				// The two parts are joined with a hyphen, for example box "12" and sub number "3"
				// give "12-3". If either part is null, the value is empty.
				case BoxNo:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getBoxNo() !=
							null && itemInfor.getBoxSubNo() != null){
						String boxNo = itemInfor.getBoxNo() + "-" + itemInfor
								.getBoxSubNo();
						lblValue.setText(boxNo);
					}else{
						lblValue.setText("");
					}
					break;
				// A missing start or last price shows the "- 円" placeholder, while a missing
				// reference price below shows "0 円".
				case StartPrice:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor
							.getStartPrice() != null)
						lblValue.setText(Utilities.formatPrice(mContext, itemInfor
								.getStartPrice()));
					else
						lblValue.setText("- 円");
					break;

				case LastPrice:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor
							.getLastPrice() != null)
						lblValue.setText(Utilities.formatPrice(mContext, itemInfor
								.getLastPrice()));
					else
						lblValue.setText("- 円");
					break;

				case Details:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getDetails() !=
							null)
						lblValue.setText(itemInfor.getDetails());
					else
						lblValue.setText("");
					break;

				case Brand:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getBrand() !=
							null)
						lblValue.setText(itemInfor.getBrand());
					else
						lblValue.setText("");
					break;

				case SellingSort:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getSellingSort() !=
							null)
						lblValue.setText(itemInfor.getSellingSort());
					else
						lblValue.setText("");
					break;

				case CornerNm:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getCornerNm() !=
							null)
						lblValue.setText(itemInfor.getCornerNm());
					else
						lblValue.setText("");
					break;
				case SubCat:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getSubCat() !=
							null)
						lblValue.setText(itemInfor.getSubCat());
					else
						lblValue.setText("");
					break;

				case Material:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getMaterial() !=
							null)
						lblValue.setText(itemInfor.getMaterial());
					else
						lblValue.setText("");
					break;

				case Line:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getLine() !=
							null)
						lblValue.setText(itemInfor.getLine());
					else
						lblValue.setText("");
					break;

				case Model1:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getModel1() !=
							null)
						lblValue.setText(itemInfor.getModel1());
					else
						lblValue.setText("");
					break;

				case Model2:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getModel2() !=
							null)
						lblValue.setText(itemInfor.getModel2());
					else
						lblValue.setText("");
					break;

				case SerialNo:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getSerialNo() !=
							null)
						lblValue.setText(itemInfor.getSerialNo());
					else
						lblValue.setText("");
					break;

				case RefPrice:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getRefPrice() !=
								null)
						lblValue.setText(Utilities.formatPrice(mContext, itemInfor.getRefPrice()));
					else
						lblValue.setText("0 円");
					break;

				case Rank:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getRank() !=
							null)
						lblValue.setText(itemInfor.getRank() );
					else
						lblValue.setText("");
					break;
				case Accessories:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor
							.getAccessories() != null)
						lblValue.setText(itemInfor.getAccessories());
					else
						lblValue.setText("");
					break;
				case Bless:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getBless() !=
							null)
						lblValue.setText(itemInfor.getBless());
					else
						lblValue.setText("");
					break;
                case IndividualNo:
                    lblValue = (TextView) convertView.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getIndividualNo() !=
                            null)
                        lblValue.setText(itemInfor.getIndividualNo());
                    else
                        lblValue.setText("");
                    break;
                case Color:
                    lblValue = (TextView) convertView.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getColor() !=
                            null)
                        lblValue.setText(itemInfor.getColor());
                    else
                        lblValue.setText("");
                    break;
                case Size:
                    lblValue = (TextView) convertView.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getSize() !=
                            null)
                        lblValue.setText(itemInfor.getSize());
                    else
                        lblValue.setText("");
                    break;
                case Instrument:
                    lblValue = (TextView) convertView.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getInstrument() !=
                            null)
                        lblValue.setText(itemInfor.getInstrument());
                    else
                        lblValue.setText("");
                    break;
				case Comments:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getComments() !=
							null)
						lblValue.setText(itemInfor.getComments());
					else
						lblValue.setText("");
					break;
				// An absence flag of 2 wins over any price and shows the no-bid text. Otherwise a
				// null, empty or "0" price shows the none text, and any other price is formatted.
				// For example, flag 1 with price "0" gives the none text, and flag 2 with price
				// "5000" still gives the no-bid text.
				case AbsenteePrice:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					String bidPrice;
					if (itemInfor != null) {
						bidPrice = itemInfor.getAbsenceBidPrice();
						if (itemInfor.getAbsenceFlag() == 2) {
							lblValue.setText(mContext.getString(R.string.item_detail_none_nobid));
						} else if (bidPrice == null || bidPrice.equals("") ||
								bidPrice.equals("0")) {
							lblValue.setText(mContext.getString(R.string.item_detail_none_string));
						} else {
							bidPrice = Utilities.formatPrice(mContext, bidPrice);
							lblValue.setText(bidPrice);
						}
					} else {
						lblValue.setText("");
					}
					break;
				case Memo:
					lblValue = (TextView) convertView.findViewById(R.id.lblValue);
					if (itemInfor != null && itemInfor.getMemo() !=
							null)
						lblValue.setText(itemInfor.getMemo());
					else
						lblValue.setText("");
					break;
				default:
					lblValue = null;
			}
			// yGR is null when setFont was skipped, which leaves the default typeface.
			lblLabel.setTypeface(yGR);
			lblValue.setTypeface(yGR);
			return convertView;
		}

		/**
		 * Every value returned by getItemViewType must be below this count. With types 0 and 4,
		 * the count must be at least 5.
		 */
		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			switch (rows.get(position).rowType) {
				case AbsenceState:
					return 4;
				default:
					return 0;
			}
		}
	}
}
