/*
 * Builds the explicit intents that open the app's screens. Each getter returns a new Intent bound
 * to one activity class, with no extras, flags or action, and the caller adds whatever the target
 * reads before starting it. toTel is the exception: an implicit ACTION_DIAL intent for a tel: URI,
 * which puts the number in the dialer without placing the call. Its URI is built by plain
 * concatenation, so a null number becomes "tel:null". Because every call builds a new Intent,
 * extras set by one caller never reach another.
 */
package com.ellaza.zzzj.app.constants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellaza.zzzj.app.activity.AccountActivity;
import com.ellaza.zzzj.app.activity.AdDetailActivity;
import com.ellaza.zzzj.app.activity.ChargeOrderActivity;
import com.ellaza.zzzj.app.activity.ChargeSubmitOrderActivity;
import com.ellaza.zzzj.app.activity.CommentActivity;
import com.ellaza.zzzj.app.activity.ContactActivity;
import com.ellaza.zzzj.app.activity.EditAgentActivity;
import com.ellaza.zzzj.app.activity.EditJobActivity;
import com.ellaza.zzzj.app.activity.EditRecruitCompanyActivity;
import com.ellaza.zzzj.app.activity.EditRecruitForUpdateActivity;
import com.ellaza.zzzj.app.activity.EnjoyActivity;
import com.ellaza.zzzj.app.activity.EnjoyDetail4SQKActivity;
import com.ellaza.zzzj.app.activity.EnjoyDetailActivity;
import com.ellaza.zzzj.app.activity.ExActivity;
import com.ellaza.zzzj.app.activity.FindPwd1Activity;
import com.ellaza.zzzj.app.activity.FindPwd2Activity;
import com.ellaza.zzzj.app.activity.InviteFriendActivity;
import com.ellaza.zzzj.app.activity.LocationActivity;
import com.ellaza.zzzj.app.activity.MainActivity;
import com.ellaza.zzzj.app.activity.MoreActivity;
import com.ellaza.zzzj.app.activity.MyAddressActivity;
import com.ellaza.zzzj.app.activity.MyBuyActivity;
import com.ellaza.zzzj.app.activity.MyOrderActivity;
import com.ellaza.zzzj.app.activity.MyPubActivity;
import com.ellaza.zzzj.app.activity.MyScoreActivity;
import com.ellaza.zzzj.app.activity.OrderActivity;
import com.ellaza.zzzj.app.activity.Pro2AgentDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2FoodDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2Recruit2DetailActivity;
import com.ellaza.zzzj.app.activity.Pro2RecruitDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2ScoreBuyDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2ServiceDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2ShopDetailActivity;
import com.ellaza.zzzj.app.activity.PubCommentActivity;
import com.ellaza.zzzj.app.activity.PubSuccessActivity;
import com.ellaza.zzzj.app.activity.ScrollImgActivity;
import com.ellaza.zzzj.app.activity.ShopLocationActivity;
import com.ellaza.zzzj.app.activity.SubmitOrderActivity;
import com.ellaza.zzzj.app.activity.SubmitScoreBuyActivity;
import com.ellaza.zzzj.app.activity.UpdateAccountActivity;
import com.ellaza.zzzj.app.activity.UpdatePwdActivity;
import com.ellaza.zzzj.app.activity.UserLoginActivity;
import com.ellaza.zzzj.app.activity.UserRegActivity;
import com.ellaza.zzzj.app.myshop.activity.ActivateCodeActivity;
import com.ellaza.zzzj.app.myshop.activity.ActivateDetailActivity;
import com.ellaza.zzzj.app.myshop.activity.ComManageActivity;
import com.ellaza.zzzj.app.myshop.activity.CommodityType2Activity;
import com.ellaza.zzzj.app.myshop.activity.DepositManagementActivity;
import com.ellaza.zzzj.app.myshop.activity.IndentDetailActivity;
import com.ellaza.zzzj.app.myshop.activity.IndentManagementActivity;
import com.ellaza.zzzj.app.myshop.activity.MyBaseWebActivity;
import com.ellaza.zzzj.app.myshop.activity.MyPubDetailActivity;
import com.ellaza.zzzj.app.myshop.activity.MyShopActivity;

/**
 * Explicit intents for the app's screens; callers add the extras.
 */
public final class AppIntent {
	/**
	 * The context only supplies the package for the component name. When starting from a
	 * non-Activity context, the caller must add FLAG_ACTIVITY_NEW_TASK, since none of these
	 * getters set flags.
	 */
	public static Intent getAccountActivity(Context context) { return new Intent(context, AccountActivity.class); }
	/**
	 * The myshop screens live in their own package, but their getters are built the same way as
	 * the main ones.
	 */
	public static Intent getActivateCodeActivity(Context context) { return new Intent(context, ActivateCodeActivity.class); }
	public static Intent getActivateDetailActivity(Context context) { return new Intent(context, ActivateDetailActivity.class); }
	/**
	 * The getter name does not match its target: it opens AdDetailActivity, so find callers by
	 * this method name.
	 */
	public static Intent getAdContentActivity(Context context) { return new Intent(context, AdDetailActivity.class); }
	public static Intent getChargeOrderActivity(Context context) { return new Intent(context, ChargeOrderActivity.class); }
	public static Intent getChargeSubmitOrderActivity(Context context) { return new Intent(context, ChargeSubmitOrderActivity.class); }
	public static Intent getComManageActivity(Context context) { return new Intent(context, ComManageActivity.class); }
	public static Intent getCommentActivity(Context context) { return new Intent(context, CommentActivity.class); }
	public static Intent getCommodityType2Activity(Context context) { return new Intent(context, CommodityType2Activity.class); }
	public static Intent getContactActivity(Context context) { return new Intent(context, ContactActivity.class); }
	public static Intent getDepositManagementActivity(Context context) { return new Intent(context, DepositManagementActivity.class); }
	public static Intent getEditAgentActivity(Context context) { return new Intent(context, EditAgentActivity.class); }
	public static Intent getEditJobActivity(Context context) { return new Intent(context, EditJobActivity.class); }
	public static Intent getEditRecruitCompanyActivity(Context context) { return new Intent(context, EditRecruitCompanyActivity.class); }
	public static Intent getEditRecruitForUpdateActivity(Context context) { return new Intent(context, EditRecruitForUpdateActivity.class); }
	public static Intent getEnjoyActivity(Context context) { return new Intent(context, EnjoyActivity.class); }
	/**
	 * This is a separate target from EnjoyDetailActivity below; pick the getter by the class it
	 * returns, since the names begin alike.
	 */
	public static Intent getEnjoyDetail4SQKActivity(Context context) { return new Intent(context, EnjoyDetail4SQKActivity.class); }
	public static Intent getEnjoyDetailActivity(Context context) { return new Intent(context, EnjoyDetailActivity.class); }
	public static Intent getExActivity(Context context) { return new Intent(context, ExActivity.class); }
	public static Intent getFindPwd1Activity(Context context) { return new Intent(context, FindPwd1Activity.class); }
	/**
	 * The two password-recovery steps have separate getters, and nothing here links them, so the
	 * first screen must start the second itself and pass along what it needs.
	 */
	public static Intent getFindPwd2Activity(Context context) { return new Intent(context, FindPwd2Activity.class); }
	public static Intent getIndentDetailActivity(Context context) { return new Intent(context, IndentDetailActivity.class); }
	public static Intent getIndentManagementActivity(Context context) { return new Intent(context, IndentManagementActivity.class); }
	public static Intent getInviteFriendActivity(Context context) { return new Intent(context, InviteFriendActivity.class); }
	/**
	 * Spelled getLoactionActivity; it returns LocationActivity.
	 */
	public static Intent getLoactionActivity(Context context) { return new Intent(context, LocationActivity.class); }
	/**
	 * A plain intent with no flags, so starting MainActivity puts a new instance on top of the
	 * back stack unless its manifest launch mode says otherwise.
	 */
	public static Intent getMainActivity(Context context) { return new Intent(context, MainActivity.class); }
	public static Intent getMoreActivity(Context context) { return new Intent(context, MoreActivity.class); }
	public static Intent getMyAddressActivity(Context context) { return new Intent(context, MyAddressActivity.class); }
	/**
	 * The name has no Activity suffix, but it returns MyBaseWebActivity.
	 */
	public static Intent getMyBaseWeb(Context context) { return new Intent(context, MyBaseWebActivity.class); }
	public static Intent getMyBuyActivity(Context context) { return new Intent(context, MyBuyActivity.class); }
	/**
	 * MyOrderActivity and OrderActivity below are different targets; each getter maps only to the
	 * class in its own name.
	 */
	public static Intent getMyOrderActivity(Context context) { return new Intent(context, MyOrderActivity.class); }
	public static Intent getMyPubActivity(Context context) { return new Intent(context, MyPubActivity.class); }
	public static Intent getMyPubDetailActivity(Context context) { return new Intent(context, MyPubDetailActivity.class); }
	public static Intent getMyScoreActivity(Context context) { return new Intent(context, MyScoreActivity.class); }
	public static Intent getMyShopActivity(Context context) { return new Intent(context, MyShopActivity.class); }
	public static Intent getOrderActivity(Context context) { return new Intent(context, OrderActivity.class); }
	public static Intent getPro2AgentDetailActivity(Context context) { return new Intent(context, Pro2AgentDetailActivity.class); }
	public static Intent getPro2FoodDetailActivity(Context context) { return new Intent(context, Pro2FoodDetailActivity.class); }
	public static Intent getPro2Recruit2DetailActivity(Context context) { return new Intent(context, Pro2Recruit2DetailActivity.class); }
	public static Intent getPro2RecruitDetailActivity(Context context) { return new Intent(context, Pro2RecruitDetailActivity.class); }
	public static Intent getPro2ScoreBuyDetailActivity(Context context) { return new Intent(context, Pro2ScoreBuyDetailActivity.class); }
	public static Intent getPro2ServiceDetailActivity(Context context) { return new Intent(context, Pro2ServiceDetailActivity.class); }
	public static Intent getPro2ShopDetailActivity(Context context) { return new Intent(context, Pro2ShopDetailActivity.class); }
	public static Intent getPubCommentActivity(Context context) { return new Intent(context, PubCommentActivity.class); }
	public static Intent getPubSuccessActivity(Context context) { return new Intent(context, PubSuccessActivity.class); }
	/**
	 * ImgBean is Serializable, so a picture list can be added to this intent as a serializable
	 * extra.
	 */
	public static Intent getScrollImgActivity(Context context) { return new Intent(context, ScrollImgActivity.class); }
	/**
	 * Spelled getShopLoactionActivity; it returns ShopLocationActivity, not the LocationActivity
	 * of getLoactionActivity.
	 */
	public static Intent getShopLoactionActivity(Context context) { return new Intent(context, ShopLocationActivity.class); }
	public static Intent getSubmitOrderActivity(Context context) { return new Intent(context, SubmitOrderActivity.class); }
	public static Intent getSubmitScoreBuyActivity(Context context) { return new Intent(context, SubmitScoreBuyActivity.class); }
	public static Intent getUpdateAccountActivity(Context context) { return new Intent(context, UpdateAccountActivity.class); }
	public static Intent getUpdatePwdActivity(Context context) { return new Intent(context, UpdatePwdActivity.class); }
	/**
	 * Returns a bare login intent; a screen that needs control back after login must start it for
	 * a result or add its own extras.
	 */
	public static Intent getUserLoginActivity(Context context) { return new Intent(context, UserLoginActivity.class); }
	public static Intent getUserRegActivity(Context context) { return new Intent(context, UserRegActivity.class); }

	/** Opens the dialer with the number filled in. */
	public static Intent toTel(String tel) { return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)); }
}
