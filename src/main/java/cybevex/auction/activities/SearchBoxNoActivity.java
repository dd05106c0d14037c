/*
 * Builds a two-tab search screen: one tab filters by date, category, sub-category, brand, rank and
 * free text, the other by a box-number range with its own date list. On start it fetches the
 * user's places, keeps the first as the static statePlace, and then asks the server for that
 * place's option lists. Each selection that narrows the search fetches again and rebuilds the
 * lists below it. The KakoFlag parameter "1" changes the title and shows the date groups. The
 * search button packs the active tab's values into activity parameters and opens ItemsActivity.
 */
package cybevex.auction.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cybevex.auction.BrandAdapter;
import cybevex.auction.CategoryAdapter;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.HTTPInfo.SearchInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;
import cybevex.auction.view.PlacesView;

public class SearchBoxNoActivity extends BaseActivity {

    private static String stateBoxNo = "";
    /**
     * Static, so it is shared by every instance of this screen. initialization clears it,
     * loadPlaces fills it with the first returned place, and validateToSearch, getSearchInfo,
     * search and checkLoginAndShowAuction read it.
     */
    private static PlaceInfo statePlace;
    /**
     * Raw reply of loadPlaces; only element 0 is ever read, by onSucessfully and by btnBitClick.
     */
    private List<PlaceInfo> placeInfoList = null;
    private RelativeLayout backGround;
    private PlacesView blockPlace = null;
    private String onePriceFlg = "0";
    /**
     * Records the active tab: false for the category tab, true for the box tab. tabClickListener
     * sets it; search, getSessionNo and getSessionNo2 branch on it.
     */
    boolean hakoSearch = false;
    Button catBtn, hakoBtn, kensakuBtn;
    TextView kaisaiTitle, catTitle, medCatTitle, brandTitle, rankTitle, freeTitle, hakoTitle, kaisaiTitle2;
    TextView kaisaiTxt, catTxt, brandTxt, medCatTxt, rankTxt, kaisaiTxt2;
    EditText hakoTxt, hakoToTxt, freeTxt;
    ImageButton catClear, medCatClear, brandClear, rankClear, freeClear, hakoClear, kaisaiClear, kaisaiClear2;
    View catBottomLine, hakoBottomLine;
    RelativeLayout catKensaku, hakoKensaku;
    RelativeLayout kaisaiRel, kaisaiRel2, rankRel, brandRel, medCatRel, catRel;
    ImageView kaisaiArrow, kaisaiArrow2, rankArrow, brandArrow, medCatArrow, catArrow;
    TextView hakoManaka;
    private TextView screenTitle;
    ScrollView kensakuScroll;
    LinearLayout kaisaiGroup,kaisaiGroup2;
    ListView catLst, medCatLst, brandLst, rankLst, kaisaiLst, kaisaiLst2;
    CategoryAdapter catAdapter;
    /**
     * Each BrandAdapter acts as a multi-select list. Every value has a check flag of "0" or "1" in
     * getLstCheck, toggled by updateChkList and cleared by resetChkList. The sub-category, brand
     * and rank adapters are replaced on each successful getSearchInfo, and the two date adapters
     * by setKaisaiList and setKaisaiList2.
     */
    BrandAdapter medCatAdapter, brandAdapter, rankAdapter, kaisaiAdapter, kaisaiAdapter2;
    /**
     * "1" turns on the date filters and the input checks in search. initialization reads it once
     * from the KakoFlag parameter, which defaults to "0".
     */
    String kakoFlag;
    ImageButton btnBid,btnBid2;
    /**
     * Used only to pick the date label format. initialization overwrites the "ja" default with the
     * saved view_language setting, or with the device locale's language when none is saved.
     */
    String lang = "ja";

    @Override
    protected void initialization() {
        // The layout must be in place before initCom and the lookups below run findViewById
        // against it.
        setContentView(R.layout.activity_search_boxno);
        super.initialization();

        backGround = (RelativeLayout) findViewById(R.id.mainLayout);
        backGround.setOnClickListener(backgroundClick);

        screenTitle = (TextView) findViewById(R.id.lblScreenTitle);

        //過去データ検索
        kakoFlag = (String)getActivityParam("KakoFlag","0");

        // Cleared so that a place from an earlier visit is not used before loadPlaces answers;
        // until then validateToSearch refuses to search.
        statePlace = null;
        // Must run before the kakoFlag branch and addListener, which use the views it looks up.
        initCom();
        //過去データ検索の場合日次情報を設定し、
        if(kakoFlag.equals("1")){
            // Past-data mode changes the title and shows both tabs' date groups. Normal mode hides
            // them, and getSessionNo then sends only session element 0.
            screenTitle.setText(getResources().getString(R.string.kako_kensaku_title));
            kaisaiGroup.setVisibility(View.VISIBLE);
            kaisaiGroup2.setVisibility(View.VISIBLE);
        }else {
            screenTitle.setText(getResources().getString(R.string.sell_number_search));
            kaisaiGroup.setVisibility(View.GONE);
            kaisaiGroup2.setVisibility(View.GONE);
        }
        addListener();
        // Read before setKaisaiList and setKaisaiList2, which choose their date label format from
        // lang.
        lang = getSharedPreferences("RealLuceAuctionSettings", MODE_PRIVATE).getString("view_language", Locale.getDefault().getLanguage());
        setKaisaiList();
        setKaisaiList2();
        // The custom typeface is applied on every API level except KitKat.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            setFont();
        }

        setHelpResourceId(R.layout.type_search_help);
        // Called last, after every list view and listener exists, because its reply chain fills
        // those lists.
        loadPlaces();
    }

    /**
     * Looks up the layout's views into the fields and tags btnBid and btnBid2 with "1" and "2".
     */
    void initCom() {
        kaisaiGroup = (LinearLayout) findViewById(R.id.kaisaiGroup);
        kaisaiGroup2 = (LinearLayout) findViewById(R.id.kaisaiGroup2);
        catBtn = (Button) findViewById(R.id.categoryBtn);
        hakoBtn = (Button) findViewById(R.id.hakoBtn);
        catBottomLine = findViewById(R.id.categoryBotLine);
        hakoBottomLine = findViewById(R.id.hakoBotLine);
        catKensaku = (RelativeLayout) findViewById(R.id.catKensaku);
        hakoKensaku = (RelativeLayout) findViewById(R.id.hakoKensaku);
        kensakuBtn = (Button) findViewById(R.id.kensakuBtn);

        kaisaiTitle = (TextView) findViewById(R.id.kaisaiTitle);
        kaisaiTitle2 = (TextView) findViewById(R.id.kaisaiTitle2);
        catTitle = (TextView) findViewById(R.id.catTitle);
        medCatTitle = (TextView) findViewById(R.id.medCatTitle);
        brandTitle = (TextView) findViewById(R.id.brandTitle);
        rankTitle = (TextView) findViewById(R.id.rankTitle);
        freeTitle = (TextView) findViewById(R.id.freeTitle);
        kaisaiTxt = (TextView) findViewById(R.id.kaisaiTxt);
        kaisaiTxt2 = (TextView) findViewById(R.id.kaisaiTxt2);
        catTxt = (TextView) findViewById(R.id.catTxt);
        medCatTxt = (TextView) findViewById(R.id.medCatTxt);
        brandTxt = (TextView) findViewById(R.id.brandTxt);
        rankTxt = (TextView) findViewById(R.id.rankTxt);
        freeTxt = (EditText) findViewById(R.id.freeTxt);
        kaisaiClear = (ImageButton) findViewById(R.id.kaisaiClearBtn);
        kaisaiClear2 = (ImageButton) findViewById(R.id.kaisaiClearBtn2);
        catClear = (ImageButton) findViewById(R.id.catClearBtn);
        medCatClear = (ImageButton) findViewById(R.id.medCatClearBtn);
        brandClear = (ImageButton) findViewById(R.id.brandClearBtn);
        rankClear = (ImageButton) findViewById(R.id.rankClearBtn);
        freeClear = (ImageButton) findViewById(R.id.freeClearBtn);
        kaisaiRel = (RelativeLayout) findViewById(R.id.kaisaiRel);
        kaisaiRel2 = (RelativeLayout) findViewById(R.id.kaisaiRel2);
        catRel = (RelativeLayout) findViewById(R.id.catRel);
        medCatRel = (RelativeLayout) findViewById(R.id.medCatRel);
        brandRel = (RelativeLayout) findViewById(R.id.brandRel);
        rankRel = (RelativeLayout) findViewById(R.id.rankRel);
        kaisaiArrow = (ImageView) findViewById(R.id.kaisaiArrow);
        kaisaiArrow2 = (ImageView) findViewById(R.id.kaisaiArrow2);
        catArrow = (ImageView) findViewById(R.id.catArrow);
        medCatArrow = (ImageView) findViewById(R.id.medCatArrow);
        brandArrow = (ImageView) findViewById(R.id.brandArrow);
        rankArrow = (ImageView) findViewById(R.id.rankArrow);
        kaisaiLst = (ListView) findViewById(R.id.kaisaiLst);
        kaisaiLst2 = (ListView) findViewById(R.id.kaisaiLst2);
        catLst = (ListView) findViewById(R.id.catLst);
        medCatLst = (ListView) findViewById(R.id.medCatLst);
        brandLst = (ListView) findViewById(R.id.brandLst);
        rankLst = (ListView) findViewById(R.id.rankLst);

        hakoTitle = (TextView) findViewById(R.id.hakoTitle);
        hakoTxt = (EditText) findViewById(R.id.hakoTxt);
        hakoToTxt = (EditText) findViewById(R.id.hakoToTxt);
        hakoClear = (ImageButton) findViewById(R.id.hakoClearBtn);

        btnBid=(ImageButton)findViewById(R.id.btnBit);
        btnBid2=(ImageButton)findViewById(R.id.btnBit2);
        btnBid.setTag("1");
        btnBid2.setTag("2");
        kensakuScroll = (ScrollView) findViewById(R.id.kensakuScroll);
        hakoManaka = (TextView) findViewById(R.id.hakoManaka);
    }

    /**
     * Wires every click handler and needs initCom to have run. Item clicks can only come from a
     * list that already holds an adapter, so the item handlers read their adapter without null
     * checks.
     */
    void addListener() {
        catBtn.setOnClickListener(tabClickListener);
        hakoBtn.setOnClickListener(tabClickListener);
        kaisaiRel.setOnClickListener(kaisaiListClick);
        kaisaiRel2.setOnClickListener(kaisaiListClick2);
        catRel.setOnClickListener(cornerListClick);
        medCatRel.setOnClickListener(medCatListClick);
        brandRel.setOnClickListener(brandListClick);
        rankRel.setOnClickListener(rankListClick);
        kaisaiLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped date: a flag of "0" becomes "1" and any other value becomes
                // "0". updateChkList is keyed by the shown value, not by the position.
                if (kaisaiAdapter.getLstCheck().get(position).equals("0")) {
                    kaisaiAdapter.updateChkList(kaisaiAdapter.getLstValue().get(position), "1");
                } else {
                    kaisaiAdapter.updateChkList(kaisaiAdapter.getLstValue().get(position), "0");
                }
                kaisaiAdapter.notifyDataSetChanged();
                kaisaiTxt.setText(kaisaiAdapter.getCurrentValue());
                // A date change refreshes all option lists with no category filter, since
                // getSessionNo now reads the new date selection. The reply rebuilds the lists and
                // empties the category text.
                getSearchInfo("", "", "", true, true, true);
            }
        });
        kaisaiLst2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (kaisaiAdapter2.getLstCheck().get(position).equals("0")) {
                    kaisaiAdapter2.updateChkList(kaisaiAdapter2.getLstValue().get(position), "1");
                } else {
                    kaisaiAdapter2.updateChkList(kaisaiAdapter2.getLstValue().get(position), "0");
                }
                // The box tab's date list sends no request; getSessionNo2 reads its checks only
                // when searching.
                kaisaiAdapter2.notifyDataSetChanged();
                kaisaiTxt2.setText(kaisaiAdapter2.getCurrentValue());
            }
        });
        catLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Category is single-choice: the tapped name fills catTxt and the list closes.
                catTxt.setText(catAdapter.getLstCat().get(position));
                catLst.setVisibility(View.GONE);
                catArrow.setImageResource(R.drawable.arr_down);
                // The name is wrapped in single quotes, so Bags is sent as 'Bags'. resetCat is
                // false, so the category list survives while the sub-category and brand lists are
                // rebuilt for the chosen category.
                getSearchInfo("'" + catTxt.getText().toString() + "'", "", "", false, true, true);
            }
        });
        medCatLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (medCatAdapter.getLstCheck().get(position).equals("0")) {
                    medCatAdapter.updateChkList(medCatAdapter.getLstValue().get(position), "1");
                } else {
                    medCatAdapter.updateChkList(medCatAdapter.getLstValue().get(position), "0");
                }
                medCatAdapter.notifyDataSetChanged();
                medCatTxt.setText(medCatAdapter.getCurrentValue());
                // catStr stays empty when no category is chosen, so the server gets no category
                // filter instead of a pair of empty quotes.
                String catStr = "";
                if(catTxt.getText().toString().length() > 0){
                    catStr = "'" + catTxt.getText().toString() + "'";
                }
                // Sends the category and the checked sub-categories and rebuilds only the brand
                // list, so the sub-category checks just made are kept.
                getSearchInfo(catStr, medCatAdapter.getUpdateableValue(), "", false, false, true);
            }
        });
        brandLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (brandAdapter.getLstCheck().get(position).equals("0")) {
                    brandAdapter.updateChkList(brandAdapter.getLstValue().get(position), "1");
                } else {
                    brandAdapter.updateChkList(brandAdapter.getLstValue().get(position), "0");
                }
                brandAdapter.notifyDataSetChanged();
                brandTxt.setText(brandAdapter.getCurrentValue());
                String catStr = "";
                if(catTxt.getText().toString().length() > 0){
                    catStr = "'" + catTxt.getText().toString() + "'";
                }
                // All three filters are sent and no list is reset. Only the rank list changes,
                // because every successful reply rebuilds it.
                getSearchInfo(catStr, medCatAdapter.getUpdateableValue(), brandAdapter.getUpdateableValue(), false, false, false);
            }
        });
        rankLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (rankAdapter.getLstCheck().get(position).equals("0")) {
                    rankAdapter.updateChkList(rankAdapter.getLstValue().get(position), "1");
                } else {
                    rankAdapter.updateChkList(rankAdapter.getLstValue().get(position), "0");
                }
                rankAdapter.notifyDataSetChanged();
                // Rank checks change only local state; search reads them and no request is sent.
                rankTxt.setText(rankAdapter.getCurrentValue());
            }
        });

        kensakuBtn.setOnClickListener(kensakuClick);

        // All eight clear buttons share btnClearClick, which tells them apart by their numeric
        // view tag.
        kaisaiClear.setOnClickListener(btnClearClick);
        kaisaiClear2.setOnClickListener(btnClearClick);
        catClear.setOnClickListener(btnClearClick);
        medCatClear.setOnClickListener(btnClearClick);
        brandClear.setOnClickListener(btnClearClick);
        rankClear.setOnClickListener(btnClearClick);
        freeClear.setOnClickListener(btnClearClick);
        hakoClear.setOnClickListener(btnClearClick);
        // Tapping the empty area of either tab panel closes the lists and the keyboard, as the
        // background does.
        catKensaku.setOnClickListener(backgroundClick);
        hakoKensaku.setOnClickListener(backgroundClick);
    }

    /**
     * Loads the typeface from the app assets on each call and applies it to the title, the tab and
     * search buttons, and the field titles and texts.
     */
    private void setFont() {
        Typeface mFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/YUGOTHB.TTC");

        screenTitle.setTypeface(mFont);
        catBtn.setTypeface(mFont);
        hakoBtn.setTypeface(mFont);
        kensakuBtn.setTypeface(mFont);
        kaisaiTitle.setTypeface(mFont);
        kaisaiTxt.setTypeface(mFont);
        kaisaiTitle2.setTypeface(mFont);
        kaisaiTxt2.setTypeface(mFont);
        catTitle.setTypeface(mFont);
        catTxt.setTypeface(mFont);
        medCatTitle.setTypeface(mFont);
        medCatTxt.setTypeface(mFont);
        brandTitle.setTypeface(mFont);
        brandTxt.setTypeface(mFont);
        rankTitle.setTypeface(mFont);
        rankTxt.setTypeface(mFont);
        freeTitle.setTypeface(mFont);
        freeTxt.setTypeface(mFont);
        hakoTitle.setTypeface(mFont);
        hakoTxt.setTypeface(mFont);
        hakoToTxt.setTypeface(mFont);
        hakoManaka.setTypeface(mFont);
    }

    /**
     * Asks for the logged-in user's places for the Mode passed to this screen, then chains into
     * getSearchInfo. Together the two requests run under one progress dialog.
     */
    private void loadPlaces() {
        HTTPService webService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onFailed(int errorCode) {
                hideProgressDialog();
                // A failure ends the chain here, so statePlace stays null and any later search
                // shows the no-place message. A cancel closes the dialog without a message.
                switch (errorCode) {
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                        break;
                    case HTTPService.ERROR_RETURN_DATA_INVALID:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_return_data_invalid);
                        break;
                    case HTTPService.ERROR_SERVER_ERROR:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                        break;
                    case HTTPService.ERROR_CANCEL:
                        break;
                    default:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                        break;
                }
            }

            @Override
            public void onSucessfully(Object ret) {
                // Only the first place is used. statePlace changes only when the list is
                // non-empty; otherwise it stays null, as initialization left it.
                placeInfoList = (ArrayList<PlaceInfo>) ret;
                if (placeInfoList != null && placeInfoList.size() > 0) {
                    statePlace = placeInfoList.get(0);
                }
                // A real flag of "1" shows both btnBid buttons; any other value, or no place,
                // hides them.
                if (statePlace != null && statePlace.getRealFlag().equals("1")) {
                    btnBid.setVisibility(View.VISIBLE);
                    btnBid2.setVisibility(View.VISIBLE);
                } else {
                    btnBid.setVisibility(View.GONE);
                    btnBid2.setVisibility(View.GONE);
                }

                // The progress dialog shown in loadPlaces() stays up through this request, because
                // only getSearchInfo() hides it on success (at once when there is no place).
                getSearchInfo("", "", "", true, true, true);
            }
        });
        showProgressDialog(R.string.please_waiting);
        webService.getPlacesByLoginID(RealLuceAuctionApplication.loginID, (Integer) getActivityParam("Mode"));
    }

    /**
     * Checks the stored login ID and password again. Result "1" opens AuctionActivity for
     * statePlace with From set to TopSearch; "2", "8" and "9" show the no-place, blocked-account
     * and wrong-credentials messages, and any other result also shows the wrong-credentials
     * message. No progress dialog is opened here, so no path hides one.
     */
    private void checkLoginAndShowAuction() {
        HTTPService webService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onFailed(int errorCode) {
                // Unlike the other failure handlers, ERROR_CANCEL has no case here and falls
                // through to the unknown-error message.
                switch (errorCode) {
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                        break;
                    case HTTPService.ERROR_RETURN_DATA_INVALID:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_return_data_invalid);
                        break;
                    case HTTPService.ERROR_SERVER_ERROR:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                        break;
                    default:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                        break;
                }
            }

            @Override
            public void onSucessfully(Object ret) {
                LoginInfo loginInfo = (LoginInfo) ret;
                if (loginInfo.getResult().equalsIgnoreCase("1")) {
                    // Place and From must be set before showActivity so that AuctionActivity can
                    // read them.
                    setActivityParam("Place", statePlace);
                    setActivityParam("From", "TopSearch");
                    setTransitAnimationType(TRANSIT_ANIMATION_FULL_LEFT);
                    showActivity(AuctionActivity.class);
                } else if(loginInfo.getResult().equalsIgnoreCase("2")){
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_no_place);
                }else if(loginInfo.getResult().equalsIgnoreCase("8")){
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_blocked_account);
                }else if(loginInfo.getResult().equalsIgnoreCase("9")){
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                }else{
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                }
            }
        });
        webService.checkLogin(RealLuceAuctionApplication.loginID, RealLuceAuctionApplication.password);
    }

    /**
     * Fetches category, sub-category, brand and rank options for statePlace and the category tab's
     * sessions, filtered by the three list strings. It rebuilds only the lists whose reset flag is
     * true, and rebuilds the rank list on every success, which drops any rank checks. Callers
     * reset fewer lists the deeper the change: a date change resets all three, a category pick
     * resets two, a sub-category change resets one, and a brand change resets none.
     */
    void getSearchInfo(String catList, String subCatList, String brandList, boolean resetCat, boolean resetSubCat, boolean resetBrand) {
        // Without a place there is nothing to ask for; validateToSearch tells the user so.
        if (!validateToSearch()) {
            hideProgressDialog();
            return;
        }
        HTTPService webService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onFailed(int errorCode) {
                hideProgressDialog();
                // On failure every list keeps its previous adapter, or has none if the first load
                // fails.
                switch (errorCode) {
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                        break;
                    case HTTPService.ERROR_RETURN_DATA_INVALID:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_return_data_invalid);
                        break;
                    case HTTPService.ERROR_SERVER_ERROR:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                        break;
                    case HTTPService.ERROR_CANCEL:
                        break;
                    default:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                        break;
                }
            }

            @Override
            public void onSucessfully(Object ret) {
                hideProgressDialog();
                SearchInfo search = (SearchInfo) ret;
                // Each rebuilt list gets a new adapter with its checks cleared, and its summary
                // text is emptied so it never names choices the new list lacks.
                if (resetCat) {
                    catAdapter = new CategoryAdapter();
                    catAdapter.setmContext(getActivityContext());
                    catAdapter.setLstCat(search.getLstCat());
                    catLst.setAdapter(catAdapter);
                    catTxt.setText("");
                }
                if (resetSubCat) {
                    medCatAdapter = new BrandAdapter();
                    medCatAdapter.setmContext(getActivityContext());
                    medCatAdapter.setLstValue(search.getLstMedCat());
                    medCatAdapter.resetChkList();
                    medCatLst.setAdapter(medCatAdapter);
                    medCatTxt.setText("");
                }
                if (resetBrand) {
                    brandAdapter = new BrandAdapter();
                    brandAdapter.setmContext(getActivityContext());
                    brandAdapter.setLstValue(search.getLstBrand());
                    brandAdapter.resetChkList();
                    brandLst.setAdapter(brandAdapter);
                    brandTxt.setText("");
                }
                rankAdapter = new BrandAdapter();
                rankAdapter.setmContext(getActivityContext());
                rankAdapter.setLstValue(search.getLstRank());
                rankAdapter.resetChkList();
                rankLst.setAdapter(rankAdapter);
                rankTxt.setText("");
            }
        });
        // statePlace is set, as checked above. The session filter follows the category tab's
        // date selection through getSessionNo().
        webService.getSearchInfo(statePlace.getIdNo(), getSessionNo(), catList, subCatList, brandList);
    }

    /**
     * Builds the session filter for the category tab. Outside past-data mode it is always session
     * element 0. In past-data mode it joins every session after element 0 with commas when no date
     * is chosen, no adapter exists or the box tab is active; [S0, S1, S2] gives "S1,S2" and a
     * one-element list gives "". Otherwise it is the adapter's value for the checked dates.
     */
    private String getSessionNo() {
        String session = "";
        if(kakoFlag.equals("1")) {
            if (kaisaiTxt.getText().length() <= 0 || kaisaiAdapter == null || hakoSearch) {
                //All Dates
                List<String> sList = RealLuceAuctionApplication.systemInfo.getSessionList();
                int listCnt = sList.size();
                if (listCnt > 1) {
                    for (int i = 1; i < sList.size(); i++) {
                        // A comma goes before every item except the first, so the result has no
                        // leading or trailing comma.
                        session += "" + (session.length() > 0 ? "," + sList.get(i) : sList.get(i));
                    }
                }
            } else {
                //Specify Date
                session = kaisaiAdapter.getUpdateableSessionValue();
            }
        }else{
            // Needs a non-empty session list, because get(0) throws on an empty one.
            session = RealLuceAuctionApplication.systemInfo.getSessionList().get(0);
        }

        return session;
    }

    /**
     * Same rules for the box tab, except that its own date list is used only while the box tab is
     * active, the reverse of the condition in getSessionNo.
     */
    private String getSessionNo2() {
        String session = "";
        if(kakoFlag.equals("1")) {
            if (kaisaiTxt2.getText().length() <= 0 || kaisaiAdapter2 == null || !hakoSearch) {
                //All Dates
                List<String> sList = RealLuceAuctionApplication.systemInfo.getSessionList();
                int listCnt = sList.size();
                if (listCnt > 1) {
                    for (int i = 1; i < sList.size(); i++) {
                        session += "" + (session.length() > 0 ? "," + sList.get(i) : sList.get(i));
                    }
                }
            } else {
                //Specify Date
                session = kaisaiAdapter2.getUpdateableSessionValue();
            }
        }else{
            session = RealLuceAuctionApplication.systemInfo.getSessionList().get(0);
        }

        return session;
    }

    /**
     * Returns false and shows a message when no place with a non-empty id is loaded. Callers skip
     * their request or search on false.
     */
    private boolean validateToSearch() {
        if (statePlace == null || statePlace.getIdNo() == null || statePlace.getIdNo().length() <= 0) {
            MessageBox.show(getActivityContext(), R.string.product_search_message_invalidated_title, R.string.product_search_message_no_place);
            return false;
        }
        return true;
    }

    /**
     * In past-data mode, stops a category-tab search with every field empty by showing a message
     * and returning false. Each list writes its summary into its text view, so text length stands
     * for a selection.
     */
    private boolean checkInputCat(){
        if (brandTxt.getText().length() == 0 && catTxt.getText().length() == 0 && medCatTxt.getText().length() == 0 && kaisaiTxt.getText().length() == 0 && rankTxt.getText().length() == 0 && freeTxt.getText().length() == 0) {
            MessageBox.show(getActivityContext(), R.string.sendlog_error_title, R.string.search_zenken_confirm);
            return false;
        }
        return true;
    }

    /**
     * Same guard for the box tab: its date, from-box and to-box fields may not all be empty.
     */
    private boolean checkInputHako(){
        if (kaisaiTxt2.getText().length() == 0 && hakoTxt.getText().length() == 0 && hakoToTxt.getText().length() == 0) {
            MessageBox.show(getActivityContext(), R.string.sendlog_error_title, R.string.search_zenken_confirm);
            return false;
        }
        return true;
    }

    /**
     * Writes the parameters that ItemsActivity reads and opens it. Both branches set the same
     * filter keys and give the inactive tab's keys empty strings, so values from an earlier search
     * do not carry over.
     */
    private void search() {
        String catStr = "";
        if(catTxt.getText().toString().length() > 0){
            catStr = "'" + catTxt.getText().toString() + "'";
        }

        // These common keys are written before the input checks, so a refused search still leaves
        // them set.
        setActivityParam("SearchMode", 1);
        setActivityParam("Mode", 1);
        setActivityParam("PlaceID", statePlace.getIdNo());
        setActivityParam("ItemNo", "");

        if(!hakoSearch){
            //カテゴリ・箱なしで検索
            if(kakoFlag.equals("1")) {
                // Only past-data mode demands input; otherwise an empty category search goes
                // ahead.
                if(!checkInputCat()){
                    return;
                }
            }
            setActivityParam("Freeword",freeTxt.getText().toString());
            setActivityParam("CornerList",catStr);
            // Reads the adapters made by a successful getSearchInfo. Brands use the space-joined
            // form, while sub-categories and ranks use getUpdateableValue.
            setActivityParam("SubCatList",medCatAdapter.getUpdateableValue());
            setActivityParam("BrandList",brandAdapter.getUpdateableSpaceValue());
            setActivityParam("RankList",rankAdapter.getUpdateableValue());

            setActivityParam("BoxNo","");
            setActivityParam("BoxNoTo","");
            setActivityParam("SessionList", getSessionNo());

            // After a category search, the box tab's range and date checks are reset, so the box
            // tab shows empty when the user comes back.
            hakoTxt.setText("");
            hakoToTxt.setText("");
            kaisaiTxt2.setText("");
            setKaisaiList2();
        }else{
            //箱テーブル を基づいて検索
            if(kakoFlag.equals("1")) {
                if(!checkInputHako()){
                    return;
                }
            }
            setActivityParam("Freeword","");
            setActivityParam("CornerList","");
            setActivityParam("SubCatList","");
            setActivityParam("BrandList","");
            setActivityParam("RankList","");

            setActivityParam("BoxNo",hakoTxt.getText().toString());
            setActivityParam("BoxNoTo",hakoToTxt.getText().toString());
            setActivityParam("SessionList", getSessionNo2());

            //カテゴリタブの日次情報をクリアします。
            setKaisaiList();
            kaisaiTxt.setText("");
            freeTxt.setText("");
            // Refetches the option lists because the category tab's date and free text were just
            // cleared; the reply rebuilds every list through its callback.
            getSearchInfo("", "", "", true, true, true);
        }

        setActivityParam("CornerId", "");
        setActivityParam("Type", "");
        setActivityParam("KakoFlag", kakoFlag);

        setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
        showActivity(ItemsActivity.class);
    }

    /**
     * Builds the category tab's date list from the system info. Each kaisaibi entry after element
     * 0 is split on '-' and its first two parts are formatted: parts a and b give "a年b月" in
     * Japanese and "a-b" otherwise. Session entries after element 0 are stored in the same order,
     * so a date and its session sit at the same position. The fresh adapter starts with no checks.
     */
    private void setKaisaiList() {
        kaisaiAdapter = new BrandAdapter();
        kaisaiAdapter.setmContext(getActivityContext());
        ArrayList<String> kaisaiList = new ArrayList<String>();
        String format = "";
        if(lang.equals("ja")){
            format = "%s年%s月";
        }else{
            format = "%s-%s";
        }
        for (int i = 1; i < RealLuceAuctionApplication.systemInfo.getKaisaibiList().size(); i++) {
            String[] bit = RealLuceAuctionApplication.systemInfo.getKaisaibiList().get(i).split("-");
            // An entry without a '-' splits into one part, and bit[1] then throws.
            kaisaiList.add(String.format(format, bit[0], bit[1]));
        }
        //セッション情報をリストに追加します。
        List<String> sList = RealLuceAuctionApplication.systemInfo.getSessionList().subList(1, RealLuceAuctionApplication.systemInfo.getSessionList().size());
        ArrayList<String> sessionList = new ArrayList<>(sList);
        kaisaiAdapter.setLstSession(sessionList);
        kaisaiAdapter.setLstValue(kaisaiList);
        kaisaiAdapter.resetChkList();
        kaisaiLst.setAdapter(kaisaiAdapter);
    }

    /**
     * Same construction for the box tab's date list and kaisaiAdapter2.
     */
    private void setKaisaiList2() {
        kaisaiAdapter2 = new BrandAdapter();
        kaisaiAdapter2.setmContext(getActivityContext());
        ArrayList<String> kaisaiList = new ArrayList<String>();
        String format = "";
        if(lang.equals("ja")){
            format = "%s年%s月";
        }else{
            format = "%s-%s";
        }
        for (int i = 1; i < RealLuceAuctionApplication.systemInfo.getKaisaibiList().size(); i++) {
            String[] bit = RealLuceAuctionApplication.systemInfo.getKaisaibiList().get(i).split("-");
            kaisaiList.add(String.format(format, bit[0], bit[1]));
        }
        //セッション情報をリストに追加します。
        List<String> sList = RealLuceAuctionApplication.systemInfo.getSessionList().subList(1, RealLuceAuctionApplication.systemInfo.getSessionList().size());
        ArrayList<String> sessionList = new ArrayList<>(sList);
        kaisaiAdapter2.setLstSession(sessionList);
        kaisaiAdapter2.setLstValue(kaisaiList);
        kaisaiAdapter2.resetChkList();
        kaisaiLst2.setAdapter(kaisaiAdapter2);
    }

    /**
     * Hides the keyboard, then opens or shuts the category tab's date list. Opening it closes the
     * category, sub-category, brand and rank lists so that only one is open, and the arrow shows
     * the new state.
     */
    View.OnClickListener kaisaiListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when a view holds focus, because the call needs that
            // view's window token.
            if (getActivityContext().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            }
            if (kaisaiLst.getVisibility() == View.VISIBLE) {
                kaisaiLst.setVisibility(View.GONE);
                kaisaiArrow.setImageResource(R.drawable.arr_down);
            } else {
                kaisaiLst.setVisibility(View.VISIBLE);
                medCatLst.setVisibility(View.GONE);
                catLst.setVisibility(View.GONE);
                brandLst.setVisibility(View.GONE);
                rankLst.setVisibility(View.GONE);
                kaisaiArrow.setImageResource(R.drawable.arr_up);
            }
        }
    };

    /**
     * Opens or shuts the box tab's date list. Unlike the category-tab toggles, it closes no other
     * list.
     */
    View.OnClickListener kaisaiListClick2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivityContext().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            }
            if (kaisaiLst2.getVisibility() == View.VISIBLE) {
                kaisaiLst2.setVisibility(View.GONE);
                kaisaiArrow2.setImageResource(R.drawable.arr_down);
            } else {
                kaisaiLst2.setVisibility(View.VISIBLE);
                kaisaiArrow2.setImageResource(R.drawable.arr_up);
            }
        }
    };

    /**
     * Same toggle for the category list; opening it closes the sub-category, brand, rank and date
     * lists.
     */
    View.OnClickListener cornerListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivityContext().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            }
            if (catLst.getVisibility() == View.VISIBLE) {
                catLst.setVisibility(View.GONE);
                catArrow.setImageResource(R.drawable.arr_down);
            } else {
                catLst.setVisibility(View.VISIBLE);
                medCatLst.setVisibility(View.GONE);
                brandLst.setVisibility(View.GONE);
                rankLst.setVisibility(View.GONE);
                kaisaiLst.setVisibility(View.GONE);
                catArrow.setImageResource(R.drawable.arr_up);
            }
        }
    };

    /**
     * Same toggle for the sub-category list; opening it closes the category, brand, rank and date
     * lists.
     */
    View.OnClickListener medCatListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivityContext().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            }
            if (medCatLst.getVisibility() == View.VISIBLE) {
                medCatLst.setVisibility(View.GONE);
                medCatArrow.setImageResource(R.drawable.arr_down);
            } else {
                medCatLst.setVisibility(View.VISIBLE);
                catLst.setVisibility(View.GONE);
                brandLst.setVisibility(View.GONE);
                rankLst.setVisibility(View.GONE);
                kaisaiLst.setVisibility(View.GONE);
                medCatArrow.setImageResource(R.drawable.arr_up);
            }
        }
    };

    /**
     * Same toggle for the brand list; opening it closes the other four category-tab lists.
     */
    View.OnClickListener brandListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivityContext().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            }
            if (brandLst.getVisibility() == View.VISIBLE) {
                brandLst.setVisibility(View.GONE);
                brandArrow.setImageResource(R.drawable.arr_down);
            } else {
                brandLst.setVisibility(View.VISIBLE);
                medCatLst.setVisibility(View.GONE);
                catLst.setVisibility(View.GONE);
                rankLst.setVisibility(View.GONE);
                kaisaiLst.setVisibility(View.GONE);
                brandArrow.setImageResource(R.drawable.arr_up);
            }
        }
    };

    /**
     * Same toggle for the rank list; opening it closes the other four category-tab lists.
     */
    View.OnClickListener rankListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivityContext().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            }
            if (rankLst.getVisibility() == View.VISIBLE) {
                rankLst.setVisibility(View.GONE);
                rankArrow.setImageResource(R.drawable.arr_down);
            } else {
                rankLst.setVisibility(View.VISIBLE);
                medCatLst.setVisibility(View.GONE);
                brandLst.setVisibility(View.GONE);
                catLst.setVisibility(View.GONE);
                kaisaiLst.setVisibility(View.GONE);
                rankArrow.setImageResource(R.drawable.arr_up);
            }
        }
    };

    /**
     * A view tagged "1" selects the category tab and any other tag selects the box tab. The chosen
     * tab's label turns green with its underline and panel shown, the other is dimmed and hidden,
     * and hakoSearch records the choice.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag().equals("1")) {
                hakoBtn.setTextColor(getResources().getColor(R.color.mn_tab_black));
                hakoBottomLine.setVisibility(View.GONE);
                hakoKensaku.setVisibility(View.GONE);
                catBtn.setTextColor(getResources().getColor(R.color.mn_tab_green));
                catBottomLine.setVisibility(View.VISIBLE);
                catKensaku.setVisibility(View.VISIBLE);
                hakoSearch = false;
            } else {
                catBtn.setTextColor(getResources().getColor(R.color.mn_tab_black));
                catBottomLine.setVisibility(View.GONE);
                catKensaku.setVisibility(View.GONE);
                hakoBtn.setTextColor(getResources().getColor(R.color.mn_tab_green));
                hakoBottomLine.setVisibility(View.VISIBLE);
                hakoKensaku.setVisibility(View.VISIBLE);
                catLst.setVisibility(View.GONE);
                brandLst.setVisibility(View.GONE);
                rankLst.setVisibility(View.GONE);
                hakoSearch = true;
            }
        }
    };

    /**
     * Closes the four category option lists and resets their arrows, then searches only when a
     * place is loaded.
     */
    View.OnClickListener kensakuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            catLst.setVisibility(View.GONE);
            catArrow.setImageResource(R.drawable.arr_down);
            medCatLst.setVisibility(View.GONE);
            medCatArrow.setImageResource(R.drawable.arr_down);
            brandLst.setVisibility(View.GONE);
            brandArrow.setImageResource(R.drawable.arr_down);
            rankLst.setVisibility(View.GONE);
            rankArrow.setImageResource(R.drawable.arr_down);
            if (validateToSearch()) {
                search();
            }
        }
    };

    /**
     * Chooses the action by numeric view tag. A tag outside 1 to 8 does nothing, and a non-numeric
     * tag makes parseInt throw.
     */
    View.OnClickListener btnClearClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String catStr = "";
            switch (Integer.parseInt(v.getTag().toString())){
                case 1:
                    // Tag 1 reloads every list with no filters, which also empties the category,
                    // sub-category, brand and rank texts.
                    getSearchInfo("", "", "", true, true, true);
                    break;
                case 7:
                    // Tag 7 gives the category tab's dates a fresh, unchecked adapter before
                    // reloading, so getSessionNo falls back to all sessions.
                    kaisaiTxt.setText("");
                    setKaisaiList();
                    getSearchInfo("", "", "", true, true, true);
                    break;
                case 8:
                    // Tag 8 resets the box tab's dates locally; there is no reload because only
                    // getSessionNo2 reads them.
                    kaisaiTxt2.setText("");
                    setKaisaiList2();
                    break;
                case 2:
                    // Tag 2 resends the current category and rebuilds only the brand list.
                    if(catTxt.getText().toString().length() > 0){
                        catStr = "'" + catTxt.getText().toString() + "'";
                    }
                    getSearchInfo(catStr, "", "", false, false, true);
                    break;
                case 6:
                    medCatTxt.setText("");
                    if(catTxt.getText().toString().length() > 0){
                        catStr = "'" + catTxt.getText().toString() + "'";
                    }
                    // Tag 6 sends no sub-category, so both the sub-category and brand lists are
                    // rebuilt from the category alone.
                    getSearchInfo(catStr, "", "", false, true, true);
                    break;
                case 3:
                    // Tag 3 clears rank checks locally, with no server call; there are none to clear
                    // before the lists have loaded.
                    if (rankAdapter != null) {
                        rankAdapter.resetChkList();
                        rankAdapter.notifyDataSetChanged();
                    }
                    rankTxt.setText("");
                    break;
                case 4:
                    // Tags 4 and 5 clear the free text and the box range locally, without a
                    // request.
                    freeTxt.setText("");
                    break;
                case 5:
                    hakoTxt.setText("");
                    hakoToTxt.setText("");
                    break;
            }
        }
    };

    /**
     * Disables btnBid, logs the press and sends a login request for the stored login ID only while
     * READ_PHONE_STATE is granted; the success handler of that request does nothing.
     * checkLoginAndShowAuction runs right afterwards in either case and does not wait for the
     * login reply.
     */
    private View.OnClickListener btnBitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnBid.setEnabled(false);
            Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("info_log_file"), "[TopSearchScreen] RealAuction Button Pressed");

            PlaceInfo place = placeInfoList.get(0);
            HTTPService webService = new HTTPService(new HTTPServiceCallback() {
                @Override
                public void onFailed(int errorCode) {
                    switch (errorCode) {
                        case HTTPService.ERROR_NETWORK:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                            break;
                        case HTTPService.ERROR_XMLPARSER:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                            break;
                        case HTTPService.ERROR_RETURN_DATA_INVALID:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_return_data_invalid);
                            break;
                        case HTTPService.ERROR_SERVER_ERROR:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                            break;
                        default:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                            break;
                    }
                }

                @Override
                public void onSucessfully(Object ret) {
                }
            });

            if (ActivityCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                webService.login(RealLuceAuctionApplication.loginID, "", "02-00-00-00-00-00", "2", RealLuceAuctionApplication.publicIPAddress, "", "1", RealLuceAuctionApplication.countryCode);
            }
            checkLoginAndShowAuction();
        }
    };

    /**
     * Hides the keyboard and closes all six drop-down lists, turning their arrows back down.
     */
    private View.OnClickListener backgroundClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivityContext().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            }
            kaisaiLst.setVisibility(View.GONE);
            kaisaiArrow.setImageResource(R.drawable.arr_down);
            kaisaiLst2.setVisibility(View.GONE);
            kaisaiArrow2.setImageResource(R.drawable.arr_down);
            catLst.setVisibility(View.GONE);
            catArrow.setImageResource(R.drawable.arr_down);
            medCatLst.setVisibility(View.GONE);
            medCatArrow.setImageResource(R.drawable.arr_down);
            brandLst.setVisibility(View.GONE);
            brandArrow.setImageResource(R.drawable.arr_down);
            rankLst.setVisibility(View.GONE);
            rankArrow.setImageResource(R.drawable.arr_down);
        }
    };

    @Override
    public void onClosed() {
        super.onClosed();
        //過去データ検索フラグを消す
        clearActivityParam("KakoFlag");
    }
}
