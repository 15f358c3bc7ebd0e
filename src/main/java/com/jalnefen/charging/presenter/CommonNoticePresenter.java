/*
 * Backs a notice screen with four requests to a CommonNoticeModel: paged notice loading, an unread
 * check, editing the whole list, and editing one notice by id. The model is built with this
 * presenter and answers through the Success and Failed methods, each of which forwards to the view
 * only when it is not null. One paging request feeds two callback pairs, the plain and the More
 * pair, each with the page's notices and the total page count.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.CommonNoticeModel;
import com.jalnefen.charging.model.entity.CommonNotice;
import com.jalnefen.charging.presenter.view.CommonNoticeView;

import java.util.List;

public class CommonNoticePresenter extends BasePresenter {

    private CommonNoticeView view;
    private CommonNoticeModel model;

    public CommonNoticePresenter(Context context,CommonNoticeView view){
        super(context);
        this.view = view;
        model = new CommonNoticeModel(this);
    }

    //获取公告列表
    public void getNotices(int pageStart){
        // pageStart is forwarded as given; the model decides whether a result lands in the plain
        // or the More callbacks.
        model.getNotices(pageStart);
    }

    //获取公告成功
    public void onCommonNoticeSuccess(List<CommonNotice> commonNoticeList, int totalPage){
        if(view!=null){
            view.onCommonNoticeSuccess(commonNoticeList,totalPage);
        }
    }

    //获取公告失败
    public void onCommonNoticeFailed(int code,String message){
        if(view!=null){
            view.onCommonNoticeFailed(code,message);
        }
    }

    //获取更多公告成功
    public void onCommonNoticeMoreSuccess(List<CommonNotice> commonNoticeList, int totalPage){
        if(view!=null){
            view.onCommonNoticeMoreSuccess(commonNoticeList,totalPage);
        }
    }

    //获取更多公告失败
    public void onCommonNoticeMoreFailed(int code,String message){
        if(view!=null){
            view.onCommonNoticeMoreFailed(code,message);
        }
    }

    //是否有未读
    public void onNoRead(){
        // Success carries a single boolean telling whether any unread notice exists.
        model.onNoRead();
    }

    //是否有未读成功
    public void onNoReadSuccess(boolean isHasNoRead){
        if(view!=null){
            view.onNoReadSuccess(isHasNoRead);
        }
    }

    //是否有未读失败
    public void onNoReadFailed(int code,String message){
        if(view!=null){
            view.onNoReadFailed(code,message);
        }
    }

    //全部已读
    public void editNoticeList(){
        // Takes no arguments and its success callback carries no data, unlike editNotice, which
        // targets one notice id.
        model.editNoticeList();
    }

    //全部已读成功
    public void onEditNoticeListSuccess(){
        if(view!=null){
            view.onEditNoticeListSuccess();
        }
    }

    //全部已读失败
    public void onEditNoticeListFailed(int code,String message){
        if(view!=null){
            view.onEditNoticeListFailed(code,message);
        }
    }

    //编辑公告
    public void editNotice(String commonNoticeId){
        model.editNotice(commonNoticeId);
    }

    //编辑公告成功
    public void onEditNoticeSuccess(){
        if(view!=null){
            view.onEditNoticeSuccess();
        }
    }

    //编辑公告失败
    public void onEditNoticeFailed(int code,String message){
        if(view!=null){
            view.onEditNoticeFailed(code,message);
        }
    }

}
