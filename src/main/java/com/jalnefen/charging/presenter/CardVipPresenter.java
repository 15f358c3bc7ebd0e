/*
 * Relays vehicle membership card requests from a CardVipView screen to a CardVipModel, and relays
 * the model's results back to that view. Request methods such as getCardVipList,
 * getBuyCardVipList, dealCardVip and checkDealState pass their arguments unchanged to the model.
 * The model is built with this presenter, and the public on...Success and on...Failed methods hand
 * results to the view, each skipping delivery when the view is null. Single-park and many-park
 * cards use separate request and callback pairs.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.CardVipModel;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.CardVip;
import com.jalnefen.charging.presenter.view.CardVipView;

import java.util.List;

public class CardVipPresenter extends BasePresenter {

    /**
     * Screen that receives every result; it is set once in the constructor and checked for null
     * before each callback.
     */
    private CardVipView cardVipView;
    private CardVipModel model;

    public CardVipPresenter(Context context, CardVipView cardVipView){
        super(context);
        this.cardVipView = cardVipView;
        // The model gets this presenter so it can report results by calling the on... methods
        // below.
        model = new CardVipModel(this);
    }

    //获取会员卡类型
    public void getCardVipList(String type){
        // The type string is forwarded untouched, and onCardVipSuccess also takes a type argument,
        // which lets the view match a list to the type it asked for.
        model.getCardVipList(type);
    }

    //获取会员卡类型成功
    public void onCardVipSuccess(List<CardVip> cardVipList,String type){
        if(cardVipView!=null){
            cardVipView.onCardVipSuccess(cardVipList,type);
        }
    }

    //获取会员卡类型失败
    public void onCardVipFailed(int code,String msg){
        if(cardVipView!=null){
            cardVipView.onCardVipFailed(code,msg);
        }
    }


    //获取购买会员卡列表
    public void getBuyCardVipList(String  parkId, String  carNum, String type){
        model.getBuyCardVipList(parkId,carNum,type);
    }

    //获取多停车场会员卡列表
    public void getBuyManyParkCardVipList(String deptId, String provinceCode, String cityCode, String countyCode, String carNum, String type){
        // Many-park variant: instead of a park id it filters by dept and region codes, and its
        // results come back through onManyParkCardVipSuccess or onManyParkCardVipFailed.
        model.getBuyManyParkCardVipList(deptId,provinceCode,cityCode,countyCode,carNum,type);
    }

    //多停车场会员卡列表获取成功
    public void onManyParkCardVipSuccess(List<CardVip> cardVipList){
        if(cardVipView!=null){
            cardVipView.onManyParkCardVipSuccess(cardVipList);
        }
    }

    //多停车场会员卡列表获取失败
    public void onManyParkCardVipFailed(int code,String describe){
        if(cardVipView!=null){
            cardVipView.onManyParkCardVipFailed(code,describe);
        }
    }


    //交易会员卡
    public void dealCardVip(String  logId, String  carNum, String  type, String  buyNum, String parkId, String  parkName, String  parkType, String  parentType){
        // All eight values go to the model in this order; onDealCardVipSuccess receives a
        // parentType alongside the BuyCardVipRecord, so the view gets that value back with the
        // outcome.
        model.dealCardVip(logId,carNum,type,buyNum,parkId,parkName,parkType,parentType);
    }

    //交易会员卡成功
    public void onDealCardVipSuccess(BuyCardVipRecord buyCardVipRecord,String parentType){
        if(cardVipView!=null){
            cardVipView.onDealCardVipSuccess(buyCardVipRecord,parentType);
        }
    }

    //交易会员卡失败
    public void onDealCardVipFailed(int code,String describe){
        if(cardVipView!=null){
            cardVipView.onDealCardVipFailed(code,describe);
        }
    }

    //交易多停车场会员卡
    public void dealManyCardVip(String  logId, String  carNum, String  type, String  buyNum){
        // The many-park deal takes only four values, with no park fields, and its outcome arrives
        // through the onDealManyCardVip callbacks.
        model.dealManyCardVip(logId,carNum,type,buyNum);
    }

    //交易多停车场会员卡成功
    public void onDealManyCardVipSuccess(BuyCardVipRecord buyCardVipRecord){
        if(cardVipView!=null){
            cardVipView.onDealManyCardVipSuccess(buyCardVipRecord);
        }
    }

    //交易多停车场会员卡失败
    public void onDealManyCardVipFailed(int code,String describe){
        if(cardVipView!=null){
            cardVipView.onDealManyCardVipFailed(code,describe);
        }
    }

    //验证会员卡交易状态
    public void checkDealState(String logId, String carNum, String type, String buyNum){
        // Takes the same four values as dealManyCardVip; its success callback carries no data,
        // only the fact that the check passed.
        model.checkDealState(logId,carNum,type,buyNum);
    }

    //验证会员卡交易状态成功
    public void onCheckDealStateSuccess(){
        if(cardVipView!=null){
            cardVipView.onCheckDealStateSuccess();
        }
    }

    //验证会员卡交易状态失败
    public void onCheckDealStateFailed(int code, String describe){
        if(cardVipView!=null){
            cardVipView.onCheckDealStateFailed(code,describe);
        }
    }


}
