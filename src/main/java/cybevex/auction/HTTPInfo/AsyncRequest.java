/*
 * Runs one form-encoded HTTP POST per thread and hands the reply back through a static Handler,
 * which parses it by command and calls the HTTPService callback. createAsyncRequestInstance adds
 * each new request to the static asyncRequests pool. start() gives it a random UUID tag, and run()
 * sends the tag, response text and status code to the handler. The handler finds the pending
 * request by tag, removes it and calls returnData, which builds the result and calls onSucessfully
 * or onFailed. On network, unknown or cancel codes the handler also updates connection flags in
 * RealLuceAuctionApplication and may restart all services instead of delivering.
 */
package cybevex.auction.HTTPInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import cybevex.auction.RealLuceAuctionApplication;

/**
 * Asynchronous request and process the callback to UI thread.
 */
public class AsyncRequest extends Thread {

    /**
     * The no-argument Handler binds to the Looper of the thread that initialises this class, so
     * handleMessage and returnData run on that thread, not on the request threads.
     */
    private static final Handler handlerService = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            String strTag = data.getString("tag");
            boolean isRunService = true;

            // msg.what is the status chosen in run(). Error codes may switch the base URL and
            // suppress delivery, and every other code marks the app as connected.
            switch (msg.what) {
                case HTTPService.ERROR_NETWORK:
                case HTTPService.ERROR_UNKNOW:
                case HTTPService.ERROR_CANCEL:

                    // Worked case with the default URL and isConneted false: the first failure
                    // sets isConneted to true, resets HTTPService.countService to 0 and still
                    // passes the failure to returnData. A second consecutive failure takes the
                    // else branch below.
                    if (RealLuceAuctionApplication.isDefaultURL) {
                        if (!RealLuceAuctionApplication.isConneted) {
                            RealLuceAuctionApplication.isConneted = true;
                            HTTPService.countService = 0;
                        } else {
                            // Flips isConneted back, restarts all services, resets baseURL to
                            // defaultBaseURL and skips delivery, so this request stays in
                            // asyncRequests and its callback is not called.
                            RealLuceAuctionApplication.isConneted = false;
                            HTTPService.restartAllServices(RealLuceAuctionApplication.isDefaultURL);
                            RealLuceAuctionApplication.baseURL = RealLuceAuctionApplication.defaultBaseURL;
                            isRunService = false;
                        }
                    } else {
                        // With a non-default URL, one failure is enough to fall back to
                        // defaultBaseURL and restart the services, again without delivering the
                        // result.
                        RealLuceAuctionApplication.isConneted = false;
                        HTTPService.restartAllServices(RealLuceAuctionApplication.isDefaultURL);
                        RealLuceAuctionApplication.baseURL = RealLuceAuctionApplication.defaultBaseURL;
                        isRunService = false;
                    }
                    break;
                default:
                    RealLuceAuctionApplication.isConneted = true;
                    // A success on a base URL other than defaultBaseURL clears isDefaultURL, so
                    // later failures take the immediate fall-back branch above.
                    if (RealLuceAuctionApplication.baseURL != RealLuceAuctionApplication.defaultBaseURL) {
                        RealLuceAuctionApplication.isDefaultURL = false;
                    }
                    break;

            }
            if (isRunService) {
                AsyncRequest request = null;
                // Tags are UUIDs set in start(), so the first match is taken. Removing it before
                // returnData keeps the pool to requests whose replies are still pending.
                for (int i = 0; i < asyncRequests.size(); i++) {
                    Log.d("TAG", asyncRequests.get(i).getTag() + " Tag" + strTag + " object " + asyncRequests.get(i));
                    if (asyncRequests.get(i).getTag().equalsIgnoreCase(strTag)) {
                        request = asyncRequests.get(i);
                        asyncRequests.remove(request);
                        break;
                    }
                }

                if (request != null) {
                    // A tag with no pending request, such as one no longer in the pool, is dropped
                    // without a callback.
                    request.returnData(data.getString("returnString"), msg.what);
                }
                super.handleMessage(msg);
            } else {
                return;
            }
        }
    };
    /**
     * Shared pool of requests whose replies have not yet been delivered. It is created in
     * createAsyncRequestInstance, entries are removed by the handler, and the whole list can be
     * replaced through setAsyncRequests.
     */
    private static List<AsyncRequest> asyncRequests;
    /**
     * Supplies the callback, the shared item object and the place data used by the parsers. It is
     * cleared after returnData, so a finished request no longer refers to it.
     */
    private HTTPService httpService;
    private List<NameValuePair> postValuePairs;
    /**
     * Random UUID assigned in start(). The handler uses it to match a reply with its request.
     */
    private String tag;
    private String url;
    /**
     * Selects the parser in returnData. A value not handled there makes even a successful reply
     * report ERROR_UNKNOW.
     */
    private int command;

    public static List<AsyncRequest> getAsyncRequests() {
        return asyncRequests;
    }

    /**
     * Request thread pool
     */
    public static void setAsyncRequests(List<AsyncRequest> asyncRequests) {
        // Replaces the whole pool. Requests already running keep their tags, but their replies are
        // delivered only if they are in the new list.
        AsyncRequest.asyncRequests = asyncRequests;
    }

    /**
     * Form fields for the POST body; they must be set before start(), since run() encodes them.
     */
    public void setPostValuePairs(List<NameValuePair> params) {
        postValuePairs = params;
    }

    public List<NameValuePair> getPostValuePairs() {
        return postValuePairs;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    /**
     * Direct construction skips the pool, so the handler finds no match for such a request's reply
     * and does not deliver it. createAsyncRequestInstance is the path that registers a request.
     */
    public AsyncRequest(int command, String url, HTTPService httpService) {
        this.command = command;
        this.url = url;
        this.httpService = httpService;
    }

    /**
     * Generate a new AsyncRequest and add it to the shared asyncRequests request
     * pool so that it's able to be cancelled later or cleared all.
     *
     * @return the new AsyncRequest
     */
    public static AsyncRequest createAsyncRequestInstance(int command, String url, HTTPService httpService) {
        // The pool is created on first use. Entries leave it only through the handler or when
        // setAsyncRequests replaces the list.
        if (asyncRequests == null) {
            asyncRequests = new ArrayList<>();
        }
        AsyncRequest asynRequest = new AsyncRequest(command, url, httpService);
        // NORM_PRIORITY + 2 is 5 + 2 = 7, so request threads run above default priority.
        asynRequest.setPriority(Thread.NORM_PRIORITY + 2);
        asyncRequests.add(asynRequest);
        return asynRequest;
    }

    @Override
    public void start() {
        // A fresh UUID is assigned on every start, so the tag exists before run() puts it in the
        // bundle. getTag() returns null until then.
        setTag(UUID.randomUUID().toString());

        super.start();
    }

    @Override
    public void run() {
        Message msg = new Message();
        String responseString = "";
        int status;
        Log.d("run", url);
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParameters = httpClient.getParams();
        // Connect and read waits are each capped at 30000 ms, so a stalled server ends in an
        // IOException, which is reported as ERROR_NETWORK.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);

        HttpPost httpPostMethod = new HttpPost(url);

        try {
            // The name/value pairs are URL-encoded as UTF-8 into the POST body.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postValuePairs, "UTF-8");
            httpPostMethod.setEntity(formEntity);
            HttpResponse response = httpClient.execute(httpPostMethod);
            responseString = EntityUtils.toString(response.getEntity());
            status = HTTPService.NO_ERROR;
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException. It is caught first but maps to
            // the same ERROR_NETWORK code.
            e.printStackTrace();
            status = HTTPService.ERROR_NETWORK;
        } catch (IOException e) {
            e.printStackTrace();
            status = HTTPService.ERROR_NETWORK;
        } catch (Exception e) {
            // Any other exception raised inside the try is reported as ERROR_UNKNOW. In every
            // error case responseString stays empty, because its assignment never completed.
            e.printStackTrace();
            status = HTTPService.ERROR_UNKNOW;
        }
        // The client serves this request alone, so its connections are closed now.
        httpClient.getConnectionManager().shutdown();

        // The bundle carries the reply text and tag across threads under the same keys the handler
        // reads.
        Bundle data = new Bundle();
        data.putString("returnString", responseString);
        data.putString("tag", this.getTag());
        msg.setData(data);
        // The interrupt flag is checked only once the request is over. An interrupted request
        // still sends its received text, but with ERROR_CANCEL as its status.
        if (!Thread.currentThread().isInterrupted()) {
            // No one cancelled us, notify UI thread
            msg.what = status;
            handlerService.sendMessage(msg);
        } else {
            // We were cancelled, use special marker for that
            msg.what = HTTPService.ERROR_CANCEL;
            handlerService.sendMessage(msg);
        }
    }

    /**
     * After request and parse xml and update UI through Callback function
     * mainly.
     *
     * @param strReturn the result of this call.
     * @param status    status code of the request, 0 on success.
     */
    public void returnData(String strReturn, int status) {
        // Runs on the handler thread. Only NO_ERROR replies are parsed, and any other status goes
        // straight to onFailed with that code.
        Log.d("returnData", "" + status);
        Object object = null;

        if (status == HTTPService.NO_ERROR) {

            try {
                // List commands use a static method that returns a list, while single-record
                // commands construct one info object from the XML.
                switch (this.command) {
                    case HTTPService.COMMAND_SYSTEM_INFOR:
                        object = new SystemInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_LOGIN:
                        object = new LoginInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_PLACE:
                        object = PlaceInfo.getList(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_LANES:
                        object = LaneInfo.getList(strReturn, httpService.getPlaceId(), httpService.getTimesNo());
                        break;
                    case HTTPService.COMMAND_GET_ITEM:
                        // The item commands merge the reply into the one item object held by
                        // httpService and return that same instance, so successive replies build
                        // up in it.
                        httpService.getObjItem().appendItemInfo(strReturn);
                        object = httpService.getObjItem();
                        break;
                    case HTTPService.COMMAND_GET_ITEM_IMAGE:
                        httpService.getObjItem().appendItemInfo(strReturn);
                        object = httpService.getObjItem();
                        break;
                    case HTTPService.COMMAND_GET_ITEM_SPEC:
                        httpService.getObjItem().appendItemInfo(strReturn);
                        object = httpService.getObjItem();
                        break;
                    case HTTPService.COMMAND_CHECK_LOGIN:
                        object = new LoginInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_ITEMS:
                        object = ItemInfo.getList(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_CORNERS:
                        object = CornerInfo.getList(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_ITEMS_DETAIL:
                        httpService.getObjItem().appendItemInfo(strReturn);
                        object = httpService.getObjItem();
                        break;
                    case HTTPService.COMMAND_REGISTER_BID_OFFLINE:
                        object = new BaseInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_REGISTER_ITEM_MARK:
                        object = new BaseInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_REGISTER_APN_TOKEN:
                        object = new BaseInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_REGISTER_AGREEMENT:
                        object = new BaseInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_MEMBER_TYPE:
                        object = new LoginInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_MAKERS_ITEMS:
                        object = ManufacturerInfo.getManufacturerList(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_ITEM_NAME_ITEMS:
                        object = CarNameInfo.getCarNameList(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_AUCTION_STATUS:
                        object = PlaceInfo.getAuctionStatus(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_POSTER:
                        object = new PosterInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_ANNOUNCE:
                        object = new AnnounceInfo(strReturn);
                        break;

                    case HTTPService.COMMAND_PREVIEW_REQUEST:
                        object = PreviewRequestInfo.getList(strReturn);
                        break;
                    case HTTPService.COMMAND_REGIST_PREVIEW_REQUEST:
                        object = new BaseInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_REQUEST_RULE_URL:
                        object = new RuleURLInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_REGISTER_ONE_PRICE:
                        object = new BaseInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_SET_IMAGE:
                        object = new BaseInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_BANNER:
                        object = new BannerInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_FORGET_PASSWORD:
                        object = new MailsendInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_SENDLOG:
                        object = new SendLogInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GETIMAGE:
                        object = new ImageInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GETCOUNTRY:
                        object = CountryInfo.getList(strReturn);
                        break;
                    case HTTPService.COMMAND_GETSEARCHINFO:
                        object = new SearchInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_UPDATEOKINIRI:
                        // Update commands with nothing to parse report success with a null object.
                        object = null;
                        break;
                    case HTTPService.COMMAND_UPDATEPUSHFLAG:
                        object = null;
                        break;
                    case HTTPService.COMMAND_GETPUSHFLAG:
                        object = new PushFlgInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GETLANGUAGEFLAG:
                        object = new PushFlgInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_UPDATELANGUAGEFLAG:
                        object = null;
                        break;
                    case HTTPService.COMMAND_GET_INQUIRY:
                        object = new InquiryInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_SUBMIT_INQUIRY:
                        object = new BaseInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_RESULT_DISPLAY_INTERVAL:
                        object = new ResultDisplayIntervalInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_MEMO_UPDATE:
                        object = new ResultDisplayIntervalInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_RESTTIME:
                        object = new RestInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_GET_NEGOTIATION:
                        object = new NegotiationInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_REGISTER_SELLING_RESULT:
                        object = new BaseInfo(strReturn);
                        break;
                    case HTTPService.COMMAND_UPDATE_REHOLDPRICE:
                        object = new BaseInfo(strReturn);
                        break;
                    default:
                        // An unknown command counts as a failure, so the callback gets
                        // ERROR_UNKNOW rather than a null result.
                        object = null;
                        status = HTTPService.ERROR_UNKNOW;
                }
            } catch (XMLParserException e) {
                // Parse failures and invalid data both become ERROR_XMLPARSER, and a
                // server-reported error becomes ERROR_UNKNOW. In each case the partly built object
                // is dropped.
                e.printStackTrace();
                object = null;
                status = HTTPService.ERROR_XMLPARSER;
            } catch (InvalidDataException e) {
                e.printStackTrace();
                object = null;
                status = HTTPService.ERROR_XMLPARSER;
            } catch (ServerErrorException e) {
                e.printStackTrace();
                object = null;
                status = HTTPService.ERROR_UNKNOW;
            }
        }

        // Without a callback the result is built and discarded.
        if (httpService.getCallback() != null) {
            if (status == HTTPService.NO_ERROR) {
                httpService.getCallback().onSucessfully(object);
            } else {
                httpService.getCallback().onFailed(status);
            }
        }

        // Releasing httpService means returnData can run only once per instance. The handler
        // ensures this by removing the request from the pool before calling it.
        httpService = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
