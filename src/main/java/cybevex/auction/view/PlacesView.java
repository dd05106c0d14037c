/*
 * Shows a horizontal strip of place buttons, one per PlaceInfo, with one of them highlighted as
 * selected. setPlaces rebuilds the buttons and reapplies the stored selection. setSelectedIndex
 * swaps the highlight styles and starts a ScrollTask to bring the chosen button into view. A click
 * goes through btnPlaceClick to setSelectedIndex and then to the optional listener. places,
 * buttonList and selectedIndex share one index space, and setSelectedIndex reads places.size(), so
 * setPlaces must run first.
 */
package cybevex.auction.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.commons.Utilities;

/**
 * 場所選択ビュー
 */
public class PlacesView extends RelativeLayout {
	
//*** プロパティ
	/** 「前へ」ボタン */
	private ImageButton btnPrev = null;

	/** 「次へ」ボタン */
	private ImageButton btnNext = null;

	/** 場所を格納したスクロールビュー */
	private ContainerScroll scroller = null;

	/** スクロールビューのコンテンツ */
	private LinearLayout scrollContent = null;

	/** 場所リスト */
	private ArrayList<PlaceInfo> places = null;

	/** ボタンリスト */
	private ArrayList<Button> buttonList = null;

	/** 選択場所のインデックス */
	private int selectedIndex = -1;
	
	/** 場所が選択されるたびに発動するリスナー */
	private OnPlaceSelectedListener onPlaceSelectedListener = null;

//*** コンストラクタ
	public PlacesView(Context context) {
		super(context);
		initView(context);
	}

	public PlacesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PlacesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

//*** メソッド
	/**
	 * ビューの初期化
	 */
	private void initView(Context context) {
		// Every constructor calls this, so the inflated children exist and the scroller holds both
		// arrow buttons before setPlaces is used.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_places, this);
		
		btnPrev = (ImageButton)findViewById(R.id.btnPrev);
		btnNext = (ImageButton)findViewById(R.id.btnNext);
		
		scroller = (ContainerScroll)findViewById(R.id.scroller);
		scrollContent = (LinearLayout)findViewById(R.id.scrollContent);
		
		scroller.setHorizontalScrollBarEnabled(false);
		
		scroller.setBtnNext(btnNext);
		scroller.setBtnPrev(btnPrev);
	}
	
	/**
	 * 表示している場所のリストを取得
	 * 
	 * @return
	 */
	public ArrayList<PlaceInfo> getPlaces() {
		return places;
	}

	/**
	 * 表示場所をセット
	 * 
	 * @param places
	 */
	public void setPlaces(final ArrayList<PlaceInfo> places) {
		this.places = places;
		buttonList = new ArrayList<Button>();
		scrollContent.removeAllViews();
		
		for (int i=0;i<places.size();i++) {
			Button button = new Button(getContext());
			button.setText(places.get(i).getName());
			// The tag is the position in places, and btnPlaceClick reads it back as the selected
			// index.
			button.setTag(i);
			button.setTextColor(Color.BLACK);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			button.setGravity(Gravity.CENTER);
			// 10 dp of horizontal padding on each side, converted to pixels for the current screen
			// density.
			button.setPadding((int)Utilities.convertDpToPixel(10, getContext()), 0, (int)Utilities.convertDpToPixel(10, getContext()), 0);
			button.setBackgroundResource(R.drawable.standard_button);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// A 1 px left margin leaves a thin gap between neighbouring buttons.
			params.leftMargin = 1;
			params.rightMargin = 0;
			
			button.setLayoutParams(params);
			button.setOnClickListener(btnPlaceClick);

			scrollContent.addView(button);
			buttonList.add(button);
		}
		// Reapplies the old index to the new buttons. If the new list is shorter, nothing is
		// highlighted, but selectedIndex keeps its old value.
		setSelectedIndex(getSelectedIndex());
	}

	/**
	 * 選択中の場所のインデックスを取得
	 * 
	 * @return
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * 選択中の場所のインデックスをセット
	 * 
	 * @param selectedIndex
	 */
	public void setSelectedIndex(int selectedIndex) {
		// Restores the normal style on the previous button. -1 and indices past the end are
		// skipped.
		if (this.selectedIndex >= 0 && this.selectedIndex < places.size()) {
			buttonList.get(this.selectedIndex).setBackgroundResource(R.drawable.standard_button);
			buttonList.get(this.selectedIndex).setTextColor(Color.BLACK);
		}
		
		this.selectedIndex = selectedIndex;
		
		// An index of -1 or one past the end clears the highlight without error.
		if (this.selectedIndex >= 0 && this.selectedIndex < places.size()) {
			buttonList.get(this.selectedIndex).setBackgroundResource(R.drawable.standard_button_pressed);
			buttonList.get(this.selectedIndex).setTextColor(Color.WHITE);
		}
		// Scrolling runs even for an out-of-range index. ScrollTask skips the scroll but still
		// performs its width adjustment.
		scrollToPlaceIndex(this.selectedIndex);
	}
	
	/**
	 * 場所選択時に発動されるリスナーを取得
	 * 
	 * @return
	 */
	public OnPlaceSelectedListener getOnPlaceSelectedListener() {
		return onPlaceSelectedListener;
	}

	/**
	 * 場所選択時に発動されるリスナーをセット
	 * 
	 * @param onPlaceSelectedListener
	 */
	public void setOnPlaceSelectedListener(
			OnPlaceSelectedListener onPlaceSelectedListener) {
		this.onPlaceSelectedListener = onPlaceSelectedListener;
	}
	
	/**
	 * 指定した位置までスクロールする
	 * 
	 * @param index
	 */
	public void scrollToPlaceIndex(int index) {
		// Each call starts a new AsyncTask, so the scroll happens later on the UI thread in
		// onPostExecute.
		new ScrollTask().execute(index);
	}
	
	/**
	 * スクロールタスク
	 */
	private class ScrollTask extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Waits off the main thread until the scroller has a positive width, that is, until it has
		 * been laid out. It then passes the index through unchanged.
		 */
		@Override
		protected Integer doInBackground(Integer... index) {
			// スクロールビューの幅が決まるまで待つ
			while (scroller.getWidth() <= 0) {
			}
			return index[0];
		}

		@Override
		protected void onPostExecute(Integer index) {
			int leftCorner = scroller.getScrollX();
			int rightCorner = leftCorner + scroller.getWidth();
			// When the scroller is wider than its content, the whole view shrinks by the
			// difference. For example, view 500, scroller 400 and content 300 give a width of 500
			// - 400 + 300 = 400, and resetButton is called after the new params are set.
			if (scroller.getWidth() - scroller.getContentWidth() > 0) {
				LayoutParams layout = (LayoutParams)getLayoutParams();
				layout.width = getWidth() - scroller.getWidth() + scroller.getContentWidth();
				setLayoutParams(layout);
				scroller.resetButton();
			}
			// Scrolls only when the button starts no earlier than 5 px before the visible right
			// edge, bringing it to the left edge. For example, scrollX 0 and width 400 give
			// rightCorner 400, and a button at left 420 leads to scrollTo(420, 0). Buttons that
			// are already visible, or that lie to the left, are left alone.
			if (index >= 0 && index < buttonList.size() && buttonList.get(index).getLeft() >= rightCorner - 5) {
				scroller.scrollTo(buttonList.get(index).getLeft(), 0);
			}
		}
	}
	
	/**
	 * 場所選択時に発動するリスナーのインターフェース
	 */
	public interface OnPlaceSelectedListener {
		public void onPlaceSelected(int index);
	}
	
	/**
	 * 場所ボタンクリック時のイベント
	 */
	private View.OnClickListener btnPlaceClick = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			// Styling is updated before the listener runs, and the listener fires again when the
			// same place is tapped twice.
			setSelectedIndex((Integer)button.getTag());
			if (onPlaceSelectedListener != null) {
				onPlaceSelectedListener.onPlaceSelected((Integer)button.getTag());
			}
		}
	};
}
