/*
 * Relays favourite-park actions between a ChangingCollectView and a ChangingCollectModel: add a
 * park, list favourites near a position, and remove a park. Each request passes its arguments
 * straight to the model, which holds this presenter and reports back through the matching Success
 * or Fail method. Those forward to the view only when it is not null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ChangingCollectModel;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.presenter.view.ChangingCollectView;

import java.util.List;

public class ChangingCollectPresenter extends BasePresenter {

    private ChangingCollectView view;
    private ChangingCollectModel model;

    public ChangingCollectPresenter(Context context,ChangingCollectView view){
        super(context);
        this.view = view;
        model = new ChangingCollectModel(this);
    }

    //收藏
    public void onChangingCollect(String parkId){
        model.onChangingCollect(parkId);
    }

    //收藏成功
    public void onChangingCollectSuccess(){
        if(view!=null){
            view.onChangingCollectSuccess();
        }
    }

    //收藏失败
    public void onChangingCollectFail(int code,String message){
        if(view!=null){
            view.onChangingCollectFail(code,message);
        }
    }

    //获取收藏列表
    public void onChangingCollectList(String lng,String lat){
        // Longitude and latitude are sent as strings and are not parsed here; the list result
        // arrives as ChargingPile entries.
        model.onChangingCollectList(lng,lat);
    }

    //获取收藏列表成功
    public void onChangingCollectListSuccess(List<ChargingPile> changingPileList){
        if(view!=null){
            view.onChangingCollectListSuccess(changingPileList);
        }
    }

    //获取收藏列表失败
    public void onChangingCollectListFail(int code,String message){
        if(view!=null){
            view.onChangingCollectListFail(code,message);
        }
    }

    //取消收藏
    public void onChangingCollectDel(String parkId){
        // Removal is keyed by parkId, like adding, and its success callback carries no data.
        model.onChangingCollectDel(parkId);
    }

    //取消收藏成功
    public void onChangingCollectDelSuccess(){
        if(view!=null){
            view.onChangingCollectDelSuccess();
        }
    }

    //取消收藏失败
    public void onChangingCollectDelFail(int code,String message){
        if(view!=null){
            view.onChangingCollectDelFail(code,message);
        }
    }

}
