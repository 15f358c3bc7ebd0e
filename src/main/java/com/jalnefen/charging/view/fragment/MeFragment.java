/*
 * Builds the account page: a header with the masked phone number, round avatar, intro text and
 * plus-member badge, plus a menu of rows that each open another activity. Every click goes through
 * onClick, and most rows first check that Me.info().id is non-empty, sending the user to login
 * otherwise. refreshUser redraws the header from Me.info(). It runs when the view is created, when
 * the fragment is shown again, and after a login, avatar, setting or receive screen returns
 * RESULT_OK. When the user has no plus membership, the presenter is asked for it, and its
 * callbacks then decide whether the plus badge or the receive row is shown. The service row runs
 * confirm dialog, then permission check, then dial.
 */
package com.jalnefen.charging.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseFragment;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.dialog.PermissionInformDlg.OnPermissionApplyListener;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.PlusMember;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.PlusMemberPresenter;
import com.jalnefen.charging.presenter.view.PlusMemberView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.activity.UIBillActivity;
import com.jalnefen.charging.view.activity.UICardVipActivity;
import com.jalnefen.charging.view.activity.UIChargingRecordActivity;
import com.jalnefen.charging.view.activity.UICollectParkActivity;
import com.jalnefen.charging.view.activity.UICouponListActivity;
import com.jalnefen.charging.view.activity.UIEditImageActivity;
import com.jalnefen.charging.view.activity.UILicenceManager;
import com.jalnefen.charging.view.activity.UIMsgLogin;
import com.jalnefen.charging.view.activity.UIOperationActivity;
import com.jalnefen.charging.view.activity.UIParkRecordActivity;
import com.jalnefen.charging.view.activity.UIPlusMemberEquityActivity;
import com.jalnefen.charging.view.activity.UIReceivePlusMemberActivity;
import com.jalnefen.charging.view.activity.UISettingActivity;
import com.jalnefen.charging.view.activity.UIUserWordsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class MeFragment extends BaseFragment implements OnClickListener, OnPermissionApplyListener, PlusMemberView {
	/**
	 * Request codes tag each launched activity so onActivityResult can tell which screen returned
	 * and whether the header must be rebuilt.
	 */
	private static final int REQUEST_LOGIN_CODE = 0x102;
	private static final int REQUEST_UPDATE_IMAGE = 0x103;
	private static final int REQUEST_LICENSE_LIST = 0x104;
	private static final int REQUEST_SETTING_CODE = 0x105;
	private static final int REQUEST_RECEIVE_CODE = 0x106;
	private static final int REQUEST_OTHER_CODE = 0x107;
	private ImageView iv_setting;
	private TextView tv_user_phone;
	private ImageView profile_avatar;
	private LinearLayout llPlusEquity;
	private ImageView ivPlus;
	private TextView intro_view;
	private RelativeLayout rlPlusReceive;
	private TextView tvPlusReceive;
	/**
	 * Built in initUI with this fragment as its view; refreshUser may call it, so it must exist
	 * before the first refresh.
	 */
	private PlusMemberPresenter plusMemberPresenter;
	/**
	 * Stores param1 in the argument bundle; nothing in this class reads it back.
	 */
	public static MeFragment newInstance(String param1) {
		MeFragment fragment = new MeFragment();
		Bundle args = new Bundle();
		args.putString("", param1);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Looks up the header views and registers this fragment as click listener for them and for
	 * every menu row, so all taps reach onClick.
	 */
	private void initUI(View view) {
		profile_avatar= (ImageView)view.findViewById(R.id.profile_avatar);
		iv_setting= (ImageView)view.findViewById(R.id.iv_setting);
		tv_user_phone= (TextView)view.findViewById(R.id.tv_user_phone);
		llPlusEquity= (LinearLayout)view.findViewById(R.id.ll_plus_equity);
		intro_view= (TextView)view.findViewById(R.id.intro_view);
		ivPlus= (ImageView)view.findViewById(R.id.iv_plus);
		rlPlusReceive= (RelativeLayout)view.findViewById(R.id.rl_plus_receive);
		tvPlusReceive= (TextView)view.findViewById(R.id.tv_plus_receive);

		iv_setting.setOnClickListener(this);
		tv_user_phone.setOnClickListener(this);
		llPlusEquity.setOnClickListener(this);
		intro_view.setOnClickListener(this);
		profile_avatar.setOnClickListener(this);
		tvPlusReceive.setOnClickListener(this);
		view.findViewById(R.id.rl_coupon).setOnClickListener(this);
		view.findViewById(R.id.rl_bill).setOnClickListener(this);
		view.findViewById(R.id.rl_card_vip).setOnClickListener(this);
		view.findViewById(R.id.rl_order_manager).setOnClickListener(this);
		view.findViewById(R.id.rl_charging_order_manager).setOnClickListener(this);
		view.findViewById(R.id.rl_menu_car_num).setOnClickListener(this);
		view.findViewById(R.id.rl_user_service).setOnClickListener(this);
		view.findViewById(R.id.rl_feed_back).setOnClickListener(this);
		view.findViewById(R.id.rl_me_collect).setOnClickListener(this);
		view.findViewById(R.id.rl_me_operation).setOnClickListener(this);

		// Created before refreshUser below, because a logged-in user without plus membership makes
		// refreshUser call plusMemberPresenter.onPlusMember.
		plusMemberPresenter = new PlusMemberPresenter(getActivity(), this);
		refreshUser();

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views exist only after inflation in onCreateView, so lookups and the first refresh
		// happen here.
		initUI(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A tap on a row that needs an account goes to gotoLogin when Me.info().id is null or empty;
	 * the row's screen opens only after a later tap.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_menu_car_num:
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				onOpenMyCarNum();
				break;
			case R.id.rl_order_manager:
				//订单管理
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				// Parking records also need at least one bound licence; with none, a plain alert
				// is shown and nothing is launched.
				if (Me.info().licences.size() <= 0) {
					alert("你还没有绑定车牌，请先绑定车牌", null);
					return;
				}
				onOpenMyParkRecord();

				break;
			case R.id.rl_charging_order_manager:
				//充电记录
				if (Me.info().licences.size() <= 0) {
					alert("你还没有绑定车牌，请先绑定车牌", null);
					return;
				}

				onOpenMyChargingRecord();

				break;

			case R.id.rl_bill:
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				gotoMyBills();
				break;
			case R.id.rl_feed_back:
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				gotoUserWords();
				break;
			// Opens the call confirmation directly; no login check is made.
			case R.id.rl_user_service:
				callPhone();
				break;

			case R.id.profile_avatar:
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				gotoEditImage();
				break;

			// The phone text, the intro text and the settings icon all lead to the same settings
			// screen.
			case R.id.tv_user_phone:
			case R.id.intro_view:
			case R.id.iv_setting:
				//更改设置
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				gotoSetting();
				break;
			case R.id.ll_plus_equity:
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				gotoPlusEquity();

				break;
			case R.id.tv_plus_receive:
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				gotoReceivePlus();
				break;
			case R.id.rl_coupon:
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				gotoCoupon();
				break;
			case R.id.rl_card_vip:
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				gotoCardVip();
				break;
			case R.id.rl_me_collect:
				if (TextUtils.isEmpty(Me.info().id)) {
					gotoLogin();
					return;
				}
				gotoCollect();
				break;
			case R.id.rl_me_operation:
				gotoOperation();
				break;
		}

	}

	private void gotoOperation() {
		startActivityForResult(new Intent(getActivity(), UIOperationActivity.class), REQUEST_OTHER_CODE);
	}

	private void gotoCollect() {
		startActivityForResult(new Intent(getActivity(), UICollectParkActivity.class), REQUEST_OTHER_CODE);
	}

	private void gotoCoupon() {
		startActivityForResult(new Intent(getActivity(), UICouponListActivity.class), REQUEST_OTHER_CODE);
	}

	private void gotoCardVip() {
		startActivityForResult(new Intent(getActivity(), UICardVipActivity.class), REQUEST_OTHER_CODE);
	}

	private void gotoReceivePlus() {
		startActivityForResult(new Intent(getActivity(), UIReceivePlusMemberActivity.class), REQUEST_RECEIVE_CODE);
	}

	private void gotoPlusEquity() {
		startActivityForResult(new Intent(getActivity(), UIPlusMemberEquityActivity.class), REQUEST_OTHER_CODE);
	}

	private void gotoMyBills() {
		startActivityForResult(new Intent(getActivity(), UIBillActivity.class), REQUEST_OTHER_CODE);
	}



	@SuppressLint("RestrictedApi")
	private void gotoLogin() {
		Intent intent = new Intent(getActivity(), UIMsgLogin.class);
		// The scene transition needs API 21 or higher and a live activity; otherwise the login
		// screen starts without transition options.
		if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
			startActivityForResult(intent, REQUEST_LOGIN_CODE, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
		} else {
			startActivityForResult(intent, REQUEST_LOGIN_CODE);
		}
	}

	private void gotoEditImage() {
		Intent intent = new Intent(getActivity(), UIEditImageActivity.class);
		// Same API 21 and activity check as gotoLogin, used for the avatar editor.
		if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
			startActivityForResult(intent, REQUEST_UPDATE_IMAGE, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
		} else {
			startActivityForResult(intent, REQUEST_UPDATE_IMAGE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Starts false, so a request code not listed below never triggers a refresh.
		boolean needRefresh = false;
		// Screens opened with REQUEST_OTHER_CODE or REQUEST_LICENSE_LIST never refresh the header;
		// login, image, setting and receive refresh it only on RESULT_OK. For example, a login
		// screen closed with RESULT_CANCELED leaves the header as it was.
		if (requestCode == REQUEST_OTHER_CODE) {
			needRefresh = false;
		} else if (requestCode == REQUEST_LOGIN_CODE) {
			needRefresh = resultCode == Activity.RESULT_OK;
		} else if (requestCode == REQUEST_UPDATE_IMAGE) {
			needRefresh = resultCode == Activity.RESULT_OK;
		} else if (requestCode == REQUEST_LICENSE_LIST) {
			needRefresh = false;
		} else if (requestCode == REQUEST_SETTING_CODE) {
			needRefresh = resultCode == Activity.RESULT_OK;
		} else if (requestCode == REQUEST_RECEIVE_CODE) {
			needRefresh = resultCode == Activity.RESULT_OK;
		}

		if (needRefresh) refreshUser();
	}

	/**
	 * Switching back to this tab re-reads Me.info(), so changes made while hidden show up without
	 * restarting the fragment.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshUser();
		}
	}



	/**
	 * The service number comes from a string resource and is shown in a confirmation dialog;
	 * nothing is dialled unless the user confirms.
	 */
	private void callPhone() {

		interactiveDialog(getResources().getString(R.string.string_call_title), getResources().getString(R.string.me_menu_service_num)
				, getResources().getString(R.string.dialog_ok), getResources().getString(R.string.dialog_cancel), new OnDialogClickListener() {
					@Override
					public void onOk() {
						// Without the call permission, an explanation dialog is shown first; its
						// apply callback leads into onPermissionApply.
						if (!checkPermission(PermissionManager.CALL)) {
							showPermissionInformDlg(PermissionManager.REQUEST_CALL);
						} else {
							call();
						}
					}

					@Override
					public void onCancel() {

					}
				});

	}


	private void onOpenMyCarNum() {
		startActivityForResult(new Intent(getActivity(), UILicenceManager.class), REQUEST_LICENSE_LIST);
	}

	private void onOpenMyChargingRecord() {
		startActivityForResult(new Intent(getActivity(), UIChargingRecordActivity.class), REQUEST_OTHER_CODE);
	}

	private void onOpenMyParkRecord() {
		startActivityForResult(new Intent(getActivity(), UIParkRecordActivity.class), REQUEST_OTHER_CODE);
	}

	private void gotoSetting() {
		startActivityForResult(new Intent(getActivity(), UISettingActivity.class), REQUEST_SETTING_CODE);
	}

	private void gotoUserWords() {
		startActivity(new Intent(getActivity(), UIUserWordsActivity.class));
	}

	/**
	 * Permission outcomes arrive as handler messages keyed by request code; only
	 * PermissionManager.REQUEST_CALL is acted on, by dialling.
	 */
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		int what = msg.what;
		switch (what) {
			case PermissionManager.REQUEST_CALL:
				call();
				break;

			default:
				break;
		}
	}

	/**
	 * Forwards the granted request code to the handler so handleMsg performs the matching action.
	 */
	@Override
	protected void onPermission(int requestCode) {
		super.onPermission(requestCode);
		handler.sendEmptyMessage(requestCode);
	}

	/**
	 * On API 21 and above the runtime permission is requested through requestMyPermissions; below
	 * that, the message is posted at once, as if the permission were already held.
	 */
	@Override
	public void onPermissionApply(int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			requestMyPermissions(requestCode);
		} else {
			handler.sendEmptyMessage(requestCode);
		}
	}

	/**
	 * Builds an ACTION_DIAL intent with a tel: URI from the service-number string, so the dialler
	 * opens with the number filled in.
	 */
	private void call() {
		String string = getResources().getString(R.string.me_menu_service_num);
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + string);
		intent.setData(data);
		// If CALL_PHONE is still not granted, the method returns silently and no dialler opens.
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		startActivity(intent);
	}

	/**
	 * The dialog cannot be dismissed by back or by an outside tap, so the user must answer it; its
	 * answer comes back through onPermissionApply.
	 */
	private void showPermissionInformDlg(int requestCode) {
		PermissionInformDlg dlg = new PermissionInformDlg(getActivity(), requestCode);
		dlg.setListener(this);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	/**
	 * A null plusMember is treated like having no membership: the badge is hidden, the intro is
	 * shown, and the presenter is asked for the config that decides the receive row.
	 */
	@Override
	public void onPlusMemberSuccess(PlusMember plusMember) {
		if (plusMember != null) {
			// The result is stored on Me.info() first, and the branch below is decided by
			// Me.info().plusMember, not by the argument itself.
			Me.info().setData("clb_auto_check_user_plus_member",plusMember);
			if (Me.info().plusMember != null) {
				ivPlus.setVisibility(View.VISIBLE);
				llPlusEquity.setVisibility(View.VISIBLE);
				intro_view.setVisibility(View.GONE);
				// For a member the receive row is hidden, because there is nothing left to
				// receive.
				int visibility = rlPlusReceive.getVisibility();
				if (visibility != View.GONE) {
					rlPlusReceive.setVisibility(View.GONE);
				}
			} else {
				ivPlus.setVisibility(View.GONE);
				llPlusEquity.setVisibility(View.GONE);
				intro_view.setVisibility(View.VISIBLE);
				// The config result arrives in onPlusMemberConfigSuccess, which shows or hides
				// rlPlusReceive.
				plusMemberPresenter.onPlusMemberConfig();
			}
		} else {
			ivPlus.setVisibility(View.GONE);
			llPlusEquity.setVisibility(View.GONE);
			intro_view.setVisibility(View.VISIBLE);
			plusMemberPresenter.onPlusMemberConfig();
		}
	}

	@Override
	public void onPlusMemberFail(int errorCode, String reason) {
		ToastUtils.showToast(getActivity(), reason);
	}

	@Override
	public void onPlusMemberSaveSuccess() {

	}

	@Override
	public void onPlusMemberSaveFail(int errorCode, String reason) {

	}

	/**
	 * True shows the receive row, false hides it; the row is never left INVISIBLE.
	 */
	@Override
	public void onPlusMemberConfigSuccess(Boolean aBoolean) {
		rlPlusReceive.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPlusMemberConfigFail(int errorCode, String reason) {
		ToastUtils.showToast(getActivity(), reason);
	}

	/**
	 * Redraws the whole header from Me.info(); an empty id counts as logged out. It is called
	 * again after returning screens and on reshow, so every view it touches is set on each path.
	 */
	private void refreshUser() {
		// INVISIBLE keeps the intro's layout space while logged out. The avatar is reset to the
		// bundled one in this branch.
		if (TextUtils.isEmpty(Me.info().id)) {
			intro_view.setVisibility(View.INVISIBLE);
			ivPlus.setVisibility(View.GONE);
			llPlusEquity.setVisibility(View.GONE);
			tv_user_phone.setText("暂未登录，请登录...");
			Glide.with(this).load(R.mipmap.user_avatar)
					.apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
					.into(profile_avatar);
		} else {
			// An empty intro falls back to the fixed ordinary-user label.
			if (TextUtils.isEmpty(Me.info().intro)) {
				intro_view.setText("普通用户");
			} else {
				intro_view.setText(Me.info().intro);
			}

			// A known membership shows the badge and equity row in place of the intro. Otherwise
			// the membership is fetched by user id, and the views are corrected later in
			// onPlusMemberSuccess.
			if (Me.info().plusMember != null) {
				ivPlus.setVisibility(View.VISIBLE);
				llPlusEquity.setVisibility(View.VISIBLE);
				intro_view.setVisibility(View.GONE);
				int visibility = rlPlusReceive.getVisibility();
				if (visibility != View.GONE) {
					rlPlusReceive.setVisibility(View.GONE);
				}
			} else {
				ivPlus.setVisibility(View.GONE);
				llPlusEquity.setVisibility(View.GONE);
				intro_view.setVisibility(View.VISIBLE);
				plusMemberPresenter.onPlusMember(Me.info().id);
			}
			// Masks the middle four digits and needs a phone string of at least 11 characters. For
			// example, 13812345678 becomes 138****5678: characters 0 to 2, then four stars, then
			// characters 7 to 10.
			tv_user_phone.setText(Me.info().phone.substring(0, 3) + "****" + Me.info().phone.substring(7, 11));

			final RequestBuilder<Drawable> requestBuilder;
			// With no avatar URL, the bundled placeholder is loaded, the same image shown when
			// logged out.
			if (TextUtils.isEmpty(Me.info().avatar)) {
				requestBuilder = Glide.with(this).load(R.mipmap.user_avatar);
			} else {
				String url = Me.info().avatar;
				requestBuilder = Glide.with(this).load(url);
			}

			// Both sources are cropped to a circle, so the logged-in and logged-out avatars have
			// the same shape.
			requestBuilder.apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()));
			requestBuilder.into(profile_avatar);
		}

	}
}
