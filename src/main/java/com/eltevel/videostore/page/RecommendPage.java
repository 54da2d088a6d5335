/*
 * Shows the recommendation tab of the store: programs for the selected recommendation type, with
 * requests chained through the message dispatcher. A category-1 message 190 supplies either the
 * initial categories or a new type index. A type index triggers a 680 request, and each 680 reply
 * fills the table and then asks for banner 700 of the same type.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.videostore.entity.BannerRspEntity;
import com.eltevel.videostore.entity.RecommendRspEntity;
import com.eltevel.videostore.entity.StoreCategoryEntity;
import com.eltevel.videostore.entity.StoreTableResEntity;

public class RecommendPage extends StoreTablePage implements MsgHandler {
    public static final String TAG = RecommendPage.class.getSimpleName();

    /**
     * Index of the selected recommendation type; RecommendRspEntity.getType turns it into the
     * request's type.
     */
    private int currIndex;


    public RecommendPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecommendPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendPage(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnLoadingListener(new ILoadingComp.OnLoadingListener() {

            @Override
            public void onRequestLoadingMore(int pageNum, int pageSize) {
                // The page arguments are ignored, so every load-more reloads the whole list for
                // the current type, and hasMore reports no further pages.
                startLoadingMore(0, 0);
                MsgDispatcher.getInstance().rootHandle(RecommendPage.this,
                        new Msg(2, 680,
                                new RecommendRspEntity(RecommendRspEntity.getType(currIndex))));
            }

            @Override
            public boolean hasMore() {
                return false;
            }
        });
    }

    @Override
    public boolean canHandle(IMsg msg) {
        // Claims category-1 code 190 and, in any other category, code 680. Everything else is left
        // to the parent's canHandle.
        return (msg.getCategory() == 1 ? msg.getCode() != 190
                : msg.getCode() != 680) ? super
                .canHandle(msg) : true;
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        if (msg.getCategory() == 1) {
            if (msg.getCode() == 190) {
                if (msg.getData() != null) {
                    // The array needs at least two items: item 1's programs fill the table and
                    // item 0 is forwarded as message 220.
                    if (msg.getData() instanceof StoreCategoryEntity[]) {
                        StoreCategoryEntity[] entity = (StoreCategoryEntity[]) msg.getData();
                        currIndex = 0;
                        StoreTableResEntity storeEntity = new StoreTableResEntity();
                        storeEntity.setTable(entity[1].getmPrograms());
                        handlePrograms(storeEntity);
                        Msg m = new Msg(1, 220,
                                entity[0]);
                        MsgDispatcher.getInstance().rootHandle(this, m);
                    } else {
                        // Any other payload is read as the decimal index of a recommendation type.
                        currIndex = Integer.parseInt(msg.getData().toString());
                        startLoadingMore(0, 0);
                        MsgDispatcher.getInstance().rootHandle(
                                this,
                                new Msg(2,
                                        680,
                                        new RecommendRspEntity(RecommendRspEntity.getType(currIndex))));
                    }
                }
                return true;
            }
        } else if (msg.getCode() == 680) {
            // The reply's data is the entity sent with the request, which VSTask's parser filled
            // in place. That is why the programs are read from the request rather than from the
            // response.
            Response data = (Response) msg.getData();
            StoreTableResEntity mEntity = (StoreTableResEntity) data
                    .getRequest().getData();
            handlePrograms(mEntity);
            stopLoadingMore(0, 0);
            Msg m = new Msg(2, 700,
                    new BannerRspEntity(RecommendRspEntity.getType(currIndex)));
            MsgDispatcher.getInstance().rootHandle(this, m);

            return true;
        }
        return super.handle(msg, direction);
    }

    @Override
    public void onError(IMsg errorMsg) {
        // Page 0 matches the 0 that was passed to startLoadingMore.
        loadingError(0, errorMsg.getData().toString());
    }

}
