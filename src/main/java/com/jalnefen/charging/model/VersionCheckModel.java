/*
 * Asks the server whether a newer app version exists. When the response carries version info, it
 * posts an OnUpdate event on the default EventBus for whichever subscriber handles updates. When
 * it does not, it deletes any app.apk left in the download folder under the storage path. No
 * presenter is involved, and the response is handled on the main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.VersionCheckApi;
import com.jalnefen.charging.model.entity.VersionInfo;
import com.jalnefen.charging.model.entity.event.OnUpdate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class VersionCheckModel extends BaseModel<VersionCheckApi> {

    public VersionCheckModel() {
        super(VersionCheckApi.class);
    }

    public void checkVersion(){
        api.checkVersion().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VersionInfo>() {
                    @Override
                    protected void onErr(int code, String msg) {

                    }

                    @Override
                    protected void onSuccess(BaseResponse<VersionInfo> response) {
                        VersionInfo versionInfo = response.getData();
                        if (null != versionInfo){
                            // The event receives, in this order, the update content, the force
                            // flag, the download URL and the version.
                            EventBus.getDefault().post(new OnUpdate(versionInfo.getUpdateContent(),versionInfo.getUpdateForce(),
                                    versionInfo.getDownloadUrl(),versionInfo.getVersion()));
                        }else{
                            // no update available: remove a previously downloaded package
                            File apkFile = new File(MyApplication.getInstance().getSDPath()+File.separator+"download/app.apk");
                            // The path is getSDPath(), then the platform separator, then
                            // download/app.apk. The result of delete() is not checked.
                            if (apkFile.exists()) {
                                apkFile.delete();
                            }
                        }
                    }
                });
    }
}
