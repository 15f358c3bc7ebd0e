/*
 * Fetches a list of fast amounts as strings: onChangingFastAmountList asks a
 * ChangingFastAmountModel built with this presenter. The outcome comes back as a String array or
 * as a code and message, and it is passed to the view only when the view is not null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ChangingFastAmountModel;
import com.jalnefen.charging.presenter.view.ChangingFastAmountView;

public class ChangingFastAmountPresenter extends BasePresenter {

    private ChangingFastAmountView view;
    private ChangingFastAmountModel model;

    public ChangingFastAmountPresenter(Context context,ChangingFastAmountView view){
        super(context);
        this.view = view;
        model = new ChangingFastAmountModel(this);
    }

    //快捷金额列表
    public void onChangingFastAmountList(){
        model.onChangingFastAmountList();
    }

    //快捷金额列表成功
    public void onChangingFastAmountListSuccess(String fastAmountList[]){
        if(view!=null){
            view.onChangingFastAmountListSuccess(fastAmountList);
        }
    }

    //快捷金额列表失败
    public void onChangingFastAmountListFail(int code,String message){
        if(view!=null){
            view.onChangingFastAmountListFail(code,message);
        }
    }

}
