/*
 * Drives the app's HTTP client against a freshly started local backend and checks what its parsers
 * make of the replies. Each request goes through call, which clears the two callback fields and
 * hands a new HTTPService bound to the shared callback to the request. It then runs the main
 * looper through Stand.await until either callback fires, and fails the test if onFailed did. The
 * last test makes no request: it feeds indented XML text blocks straight to the static parsers to
 * check how empty elements and whitespace come out.
 */
package cybevex.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import cybevex.auction.HTTPInfo.BaseInfo;
import cybevex.auction.HTTPInfo.CarNameInfo;
import cybevex.auction.HTTPInfo.CornerInfo;
import cybevex.auction.HTTPInfo.CountryInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.HTTPInfo.LaneInfo;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.ManufacturerInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.HTTPInfo.PreviewRequestInfo;
import cybevex.auction.HTTPInfo.SearchInfo;
import cybevex.auction.commons.XmlParser;

/** The app's HTTP layer and parsers against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HTTPServiceTest {

    /**
     * Set by onSucessfully and read only after Stand.await has seen it non-null.
     */
    private Object result;
    /**
     * Boxed so that null can mean no failure yet, apart from any code the service might report.
     */
    private Integer failure;

    /**
     * One callback serves every request; call resets both fields first, so the answer to an
     * earlier request cannot satisfy the next wait.
     */
    private final HTTPServiceCallback callback = new HTTPServiceCallback() {
        @Override
        public void onSucessfully(Object object) {
            result = object;
        }

        @Override
        public void onFailed(int code) {
            failure = code;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Restarts the backend with fresh data and clears the app's static screen stack, transfer
        // map, queued requests and login values, so each test starts from the same state.
        Stand.backend();
    }

    /**
     * Returns whatever object the service delivered; each caller casts it to the type its request
     * produces.
     */
    private Object call(java.util.function.Consumer<HTTPService> request) {
        result = null;
        failure = null;
        request.accept(new HTTPService(callback));
        // The service answers on its own threads, so the wait must keep running the main looper;
        // it throws after ten seconds.
        Stand.await(() -> result != null || failure != null);
        // Any onFailed code fails the test here, shown as a mismatch against the expected null.
        assertEquals(null, failure);
        return result;
    }

    private String login(String id, String password) {
        // Only the login id and password vary; the other arguments are fixed values passed
        // unchanged, and the result code of the LoginInfo is what the tests compare.
        return ((LoginInfo) call(s -> s.login(id, password, "02-00-00-00-00-00", "0", "", "", "0", "81"))).getResult();
    }

    @Test
    public void loginAnswersByPasswordAndMemberState() {
        // Each account is expected to get its own result code, except that the wrong password and
        // the unknown id both get 9.
        assertEquals("1", login("member1", "pass1"));
        assertEquals("9", login("member1", "wrong"));
        assertEquals("9", login("nobody", "pass1"));
        assertEquals("8", login("blocked1", "pass3"));
        assertEquals("2", login("noplace1", "pass4"));
    }

    @Test
    public void placeListHoldsTheMembersPlace() {
        @SuppressWarnings("unchecked")
        List<PlaceInfo> places = (List<PlaceInfo>) call(s -> s.getPlacesByLoginID("member1", 5));
        // member1 belongs to exactly one place, and that place's member number and times number
        // come back with it.
        assertEquals(1, places.size());
        assertEquals("Tokyo Hall", places.get(0).getName());
        assertEquals("5678", places.get(0).getMemberNo());
        assertEquals("112", places.get(0).getTimesNo());
    }

    @Test
    public void itemListIsFilteredAndPagedAndDetailReadsBack() {
        // First page of 30 with corner 1 as the filter; eight lots match, so a single page holds
        // them all.
        @SuppressWarnings("unchecked")
        List<ItemInfo> watches = (List<ItemInfo>) call(s -> s.getItemList("1", "1", "", "", "", "member1", "",
                "1", 30, 1, "0", "0", null, "112", "", "", "", "", "", "0", "0"));
        assertEquals(8, watches.size());
        // RecordCount, PageNo and ItemLst are static fields the parser overwrites on each list
        // reply, so they describe only the reply parsed last.
        assertEquals(8, ItemInfo.RecordCount);
        for (ItemInfo item : watches) {
            assertEquals("1", item.getCornerID());
        }
        // ItemLst is comma-separated, and its first entry must match the item number of the first
        // item in the list.
        assertEquals(ItemInfo.ItemLst.split(",")[0], String.valueOf(watches.get(0).getItemNo()));

        // The same request with the eighth argument emptied and page 2 asked for: the total grows
        // to 38, and with 30 per page the second page holds the remaining 8 (38 − 30).
        @SuppressWarnings("unchecked")
        List<ItemInfo> page2 = (List<ItemInfo>) call(s -> s.getItemList("1", "1", "", "", "", "member1", "",
                "", 30, 2, "0", "0", null, "112", "", "", "", "", "", "0", "0"));
        assertEquals(38, ItemInfo.RecordCount);
        assertEquals(8, page2.size());
        assertEquals(2, ItemInfo.PageNo);

        // The detail of item 1004 at place 1, times 112, must come back with the same keys and
        // with its brand and first image filled.
        ItemInfo detail = (ItemInfo) call(s -> s.getItemDetails("1", "112", "1004", "member1", "1"));
        assertEquals(1004, detail.getItemNo());
        assertEquals("1", detail.getPlaceId());
        assertEquals("112", detail.getTimesNo());
        assertEquals("0", detail.getResult());
        assertTrue(detail.getBrand().length() > 0);
        assertNotNull(detail.getImage1());
    }

    /** Indented replies: an empty element keeps its default, and no whitespace becomes a value. */
    @Test
    public void indentedRepliesKeepTheDefaultsOfEmptyElements() throws Exception {
        // The text block's indentation leaves whitespace-only text between elements, and the
        // parsers must not take any of it as a value.
        String places = """
                <result>
                  <Status>0</Status>
                  <Place>
                    <PlaceNo>1</PlaceNo>
                    <OnePriceFlag></OnePriceFlag>
                    <HoldDate></HoldDate>
                    <Lane>
                      <LaneNo>1</LaneNo>
                      <LaneMark></LaneMark>
                      <PortNo></PortNo>
                    </Lane>
                  </Place>
                </result>
                """;
        PlaceInfo place = PlaceInfo.getList(places).get(0);
        // An empty OnePriceFlag falls back to 0, while an empty HoldDate becomes an empty string;
        // the default depends on the field.
        assertEquals("0", place.getOnePriceFlg());
        assertEquals("", place.getHoldDate());
        PlaceInfo status = PlaceInfo.getAuctionStatus(places).get(0);
        assertEquals("", status.getHoldDate());
        assertEquals("", status.getLanes().get(0).getLaneMark());
        // An empty PortNo parses to the int 0.
        assertEquals(0, LaneInfo.getList(places, "1", "112").get(0).getPortNo());

        // One reply that each parser below reads for its own elements only.
        String reply = """
                <result>
                  <Status>0</Status>
                  <ErrorMessage></ErrorMessage>
                  <Brand></Brand>
                  <Brand>Belmont</Brand>
                  <Item>
                    <ItemNo>1006</ItemNo>
                    <RequestMemo></RequestMemo>
                    <Memo></Memo>
                  </Item>
                  <Corner>
                    <Count></Count>
                  </Corner>
                  <Car>
                    <Count></Count>
                  </Car>
                  <Countries>
                    <GroupName></GroupName>
                  </Countries>
                  <Maker>
                    <MakerID>1</MakerID>
                    <Count></Count>
                  </Maker>
                </result>
                """;
        // An empty ErrorMessage gives a null message, not an empty string.
        assertNull(new BaseInfo(reply).getMessage());
        // Repeated Brand elements keep their order, and the empty one stays in the list as an
        // empty entry.
        assertEquals(List.of("", "Belmont"), new SearchInfo(reply).getLstBrand());
        // An empty RequestMemo comes back null, while the empty Memo of the same item comes back
        // as an empty string on the next lines.
        assertNull(PreviewRequestInfo.getList(reply).get(0).getRequestMemo());
        // Empty Count elements under Maker, Corner and Car all come back as 0.
        assertEquals("0", ManufacturerInfo.getManufacturerList(reply).get(0).getCount());
        assertEquals("", ItemInfo.getList(reply).get(0).getMemo());
        assertEquals("0", CornerInfo.getList(reply).get(0).getCount());
        assertEquals("0", CarNameInfo.getCarNameList(reply).get(0).getCount());
        assertNull(CountryInfo.getList(reply).get(0).getGroupName());
        // The generic XmlParser flattens the reply into name-value pairs, including ItemNo from
        // inside Item.
        assertTrue(new XmlParser().parse(reply).contains(new BasicNameValuePair("ItemNo", "1006")));
    }
}
