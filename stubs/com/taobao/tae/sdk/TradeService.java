// Stand-in for the Taobao trade service: numbers orders locally and shows their confirm page
// (SdkPageActivity). No order is ever paid.
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Intent;

import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.model.H5ConfirmPageUrlResp;
import com.taobao.tae.sdk.model.InternalOrderItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class TradeService {
    private static final TradeService instance = new TradeService();
    private static final AtomicInteger nextOrder = new AtomicInteger(1);

    public static TradeService getInstance() {
        return instance;
    }

    /** The confirm page URL comes from the SDK config entry url.<configId>.trade_confirm */
    public static H5ConfirmPageUrlResp getConfirmPageUrl(List<InternalOrderItem> items) {
        H5ConfirmPageUrlResp resp = new H5ConfirmPageUrlResp();
        if (items == null || items.isEmpty()) {
            resp.errorCode = "NO_ITEM";
            return resp;
        }
        StringBuilder ids = new StringBuilder();
        for (InternalOrderItem item : items) {
            ids.append(ids.length() == 0 ? "" : ",").append(item.itemId);
        }
        resp.success = true;
        resp.confirmPageURL = ConfigManager.getInstance().getUrl("trade_confirm")
                + "?order=" + nextOrder.getAndIncrement() + "&items=" + ids;
        return resp;
    }

    public static void openConfirmPage(final Activity activity, final String title, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, SdkPageActivity.class)
                        .putExtra(SdkPageActivity.EXTRA_PAGE, SdkPageActivity.PAGE_TRADE)
                        .putExtra(SdkPageActivity.EXTRA_TITLE, title)
                        .putExtra(SdkPageActivity.EXTRA_URL, url);
                activity.startActivityForResult(intent, CallbackContext.TRADE_REQUEST_CODE);
            }
        });
    }
}
