/*
 * Builds WeChat share messages and hands them to the single API object held by TushuApplication.
 * Each public share method first returns early with a toast when WeChat is not installed. It then
 * fills a WXMediaMessage with a web page, image or mini-program object plus a thumbnail, wraps it
 * in a SendMessageToWX.Req with a scene, and sends it. Thumbnails pass through the static helpers
 * at the end: getBitmap and comp shrink a bitmap toward 99 pixels, and Bitmap2Bytes encodes it as
 * JPEG. shareToFriends also writes a code into the static shareType field before sending, and that
 * field is shared by every caller.
 */
package com.prinodor.tushu.wxapi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.prinodor.tushu.R;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ShareFriendsUtils {

	/**
	 * Written by every branch of shareToFriends except the bookway one, to 0, 1, 3 or 4. After a
	 * send it holds the code of the most recent branch that set it; it starts at 1.
	 */
	public static int shareType = 1;
	public static int STATUS_INVITE = 1;
	public static int STATUS_SHARE_DETAIL = 2;
	public static int STATUS_SHARE_MOOD = 3;
	public static int STATUS_SHARE_BOOKWAY = 4;
	/**
	 * Having no initializer, this is 0, so a type of 0 selects the bookshelf branch, which is
	 * tested first.
	 */
	public static int STATUS_SHARE_BOOKSHELF;
	public static int STATUS_SHARE_MOOD_DETAIL = 5;
	public static int STATUS_SHARE_WEBVIEW = 6;
	public static int STATUS_SHARE_DETAIL_LIB = 7;
	public static int STATUS_INVITE_ACTIVE = 8;
	public static int STATUS_IMAGE = 9;
	public static int STATUS_REDPACKET_ACTIVE = 10;
	public static int EXCHAGNGE = 11;
	public static int STATUS_SHARE_LISTEN_BOOK = 12;

	/**
	 * Only WECHAT_FRIEND is compared against; any other wxShareType value is sent to the timeline
	 * scene.
	 */
	public static int WECHAT_FRIEND = 0;
	public static int WECHAT_CIRCLE = 1;

	private static WXMediaMessage wxMediaMessage;

	/**
	 * 分享到微信
	 * 
	 * @param context
	 * @param wxShareType 0为微信好友，其他为朋友圈
	 * @param type 分享类型
	 * @param uid 用户id
	 * @param aid 书籍id
	 * @param aut 缩略图
	 * @param aut2 缩略图
	 * @param un 昵称或网页链接
	 * @param ln 标题、内容或图片路径
	 * @param status 活动标题
	 */
	public static void shareToFriends(Context context, int wxShareType, int type, int uid, int aid, Bitmap aut,
			Bitmap aut2, String un, String ln, String status) {
		// Checked before any bitmap work, so nothing is decoded or compressed when WeChat is
		// missing.
		if (!TushuApplication.getInstance().getWxapi().isWXAppInstalled()) {
			ToastUtil.showToast(context, "您还没安装微信应用");
			return;
		}
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The type chain is tested in order and the first match wins; each branch sets the page
		// URL, title, description and thumbnail on the same msg that wraps webpage.
		if (type == STATUS_SHARE_BOOKSHELF) {
			// 分享书架
			shareType = 1;
			webpage.webpageUrl = "http://m.sharesite.example/home/bookshelf?uid=" + uid;
			msg.title = un + "的书架已升为%1$s，快来围观吧~";
			msg.description = "途书拉近你与书的距离";
			if (aut != null) {
				// The caller's bitmap is JPEG-encoded at full quality and re-decoded with a sample
				// size aimed at 99 by 99, while the fallback logo goes through comp instead.
				msg.setThumbImage(getBitmap(Bitmap2Bytes(aut), 99, 99));
			} else {
				/* 设置缩略图 */
				Bitmap thumb =
						BitmapFactory.decodeResource(TushuApplication.getInstance().getResources(),
								R.drawable.third_invite_logo);
				msg.setThumbImage(comp(thumb));
			}
		} else if (type == STATUS_SHARE_DETAIL) {
			// 分享书籍详情:ln:书名 uid（分享人id）
			shareType = 1;
			webpage.webpageUrl = "http://m.sharesite.example/Home/BookDetail?bookid=" + aid + "&uid=" + uid + "&type=1";
			msg.title = ln;
			msg.description = "免费借阅,尽在途书";
			if (aut2 != null) {
				msg.setThumbImage(comp(aut2));
			} else {
				/* 设置缩略图 */
				Bitmap thumb =
						BitmapFactory.decodeResource(TushuApplication.getInstance().getResources(),
								R.drawable.third_invite_logo);
				msg.setThumbImage(comp(thumb));
			}

		} else if (type == STATUS_SHARE_DETAIL_LIB) {
			// Only the friend scene gets a mini-program card; other scenes fall to the web page
			// branch below with shareType 4.
			if (wxShareType == WECHAT_FRIEND) {
				shareType = 0;
				WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
				miniProgramObj.webpageUrl = "http://www.readerhub.example/bookway-h5/#/bookdetail?id=" + aid; // 兼容低版本的网页链接
				miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
				miniProgramObj.userName = "YOUR_MINIPROGRAM_ID"; // 小程序原始id
				miniProgramObj.path = "/pages/book/book_detail?bid=" + aid;
				// msg is replaced here, so the webpage object built above is not sent for this
				// branch.
				msg = new WXMediaMessage(miniProgramObj);
				msg.title = ln;
				msg.description = "免费借阅,尽在途书";
				// Without aut2 the card takes the default logo, as the other branches do.
				msg.thumbData = Bitmap2Bytes(aut2 != null ? aut2 : BitmapFactory.decodeResource(
						TushuApplication.getInstance().getResources(), R.drawable.third_invite_logo), 120);
			} else {
				// 分享书籍的衔接页面
				shareType = 4;
				webpage.webpageUrl = "http://www.readerhub.example/bookway-h5/#/bookdetail?id=" + aid;
				msg.title = ln;
				msg.description = "免费借阅,尽在途书";
				if (aut2 != null) {
					msg.setThumbImage(getBitmap(Bitmap2Bytes(aut2), 99, 99));
				} else {
					/* 设置缩略图 */
					Bitmap thumb =
							BitmapFactory.decodeResource(TushuApplication.getInstance().getResources(),
									R.drawable.third_invite_logo);
					msg.setThumbImage(comp(thumb));
				}
			}

		} else if (type == STATUS_SHARE_MOOD) {
			// 分享感受的衔接页面:uid(所属用户id） ln:分享内容
			shareType = 1;
			// The owner's uid is passed in the aid query parameter of the feeling page.
			webpage.webpageUrl = "http://m.sharesite.example/tushu/Feeling?aid=" + uid;
			msg.title = un + "的世界你懂吗？";
			// TextUtils.isEmpty covers both null and "", so either gives the default description.
			if (TextUtils.isEmpty(ln)) {
				msg.description = "途书——一个有内涵的图文世界";
			} else {
				msg.description = ln;
			}
			if (aut2 != null) {
				msg.setThumbImage(getBitmap(Bitmap2Bytes(aut2), 99, 99));
			} else {
				/* 设置缩略图 */
				Bitmap thumb =
						BitmapFactory.decodeResource(TushuApplication.getInstance().getResources(),
								R.drawable.third_invite_logo);
				msg.setThumbImage(comp(thumb));
			}

		} else if (type == STATUS_INVITE) {
			// 邀请朋友
			shareType = 1;
			// This branch ignores both caller bitmaps and always uses the logo thumbnail.
			webpage.webpageUrl = "http://m.sharesite.example/home/autodownload";
			msg.title = "我在途书线上图书馆免费借到了喜欢的书，你也来试试吧~";
			msg.description = "途书——沪上首家线上图书馆，拉近你与书的距离。";
			/* 设置缩略图 */
			Bitmap thumb =
					BitmapFactory.decodeResource(TushuApplication.getInstance().getResources(),
							R.drawable.third_invite_logo);
			msg.setThumbImage(comp(thumb));
		} else if (type == STATUS_SHARE_BOOKWAY) {
			// 分享书街的衔接页面 uid:书街所属用户id，un:昵称
			webpage.webpageUrl = "http://m.sharesite.example/Tushu/shutu?uid=" + uid;
			// Here ln is interpolated into the title rather than used as the title itself.
			msg.title = un + "的书已飞跃了" + ln + "，速来膜拜吧~";
			msg.description = "途书拉近你与书的距离";
			/* 设置缩略图 */
			Bitmap thumb =
					BitmapFactory.decodeResource(TushuApplication.getInstance().getResources(),
							R.drawable.third_invite_logo);
			msg.setThumbImage(comp(thumb));

		} else if (type == STATUS_SHARE_WEBVIEW) {
			// 分享网页
			shareType = 1;
			// In this branch un carries the page URL and ln the title, unlike the earlier branches
			// where un is a nickname.
			webpage.webpageUrl = un;
			msg.title = ln;
			msg.description = "";
			Resources res = TushuApplication.getInstance().getResources();
			if (aut != null) {
				msg.setThumbImage(comp(aut));
			} else {
				/* 设置缩略图 */
				Bitmap thumb = BitmapFactory.decodeResource(res, R.drawable.third_invite_logo);
				msg.setThumbImage(comp(thumb));
			}
		} else if (type == STATUS_INVITE_ACTIVE) {
			// 分享活动
			shareType = 1;
			webpage.webpageUrl = un;
			// A null or empty status falls back to the fixed title.
			if (status != null && !status.equals("")) {
				msg.title = status;
			} else {
				msg.title = "你想看的书都在这，免费借阅快递到家!";
			}
			msg.description = "一键借阅图书馆海量书籍，足不出户读遍天下好书。专业臭氧消毒更放心，还书点遍布全市更便捷。";

			Resources res = TushuApplication.getInstance().getResources();
			if (aut != null) {
				msg.setThumbImage(comp(aut));
			} else {
				/* 设置缩略图 */
				Bitmap thumb = BitmapFactory.decodeResource(res, R.drawable.third_invite_logo);
				msg.setThumbImage(comp(thumb));
			}
		} else if (type == STATUS_IMAGE) {
			// As in the detail-library branch, the scene picks shareType: 0 for friends, 4
			// otherwise.
			if (wxShareType == WECHAT_FRIEND) {
				shareType = 0;
			} else {
				shareType = 4;
			}
			// 分享图片
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(ln);// 设置分享的图片路径
			// Replacing mediaObject turns the page message into an image message read from the
			// file path in ln; webpage is left unused.
			msg.mediaObject = imgObj;

			Resources res = TushuApplication.getInstance().getResources();
			if (aut != null) {
				msg.setThumbImage(getBitmap(Bitmap2Bytes(aut), 99, 99));
			} else {
				/* 设置缩略图 */
				Bitmap thumb = BitmapFactory.decodeResource(res, R.drawable.recommend_bg);
				// The image fallback thumbnail uses a different drawable from every other branch.
				msg.setThumbImage(comp(thumb));
			}
		} else if (type == STATUS_REDPACKET_ACTIVE) {
			// 分享现金红包
			shareType = 1;
			webpage.webpageUrl = un;

			msg.title = "下载途书app，免费借书，快递到家，臭氧消毒，放心阅读";
			msg.description = "一键借阅图书馆海量书籍，足不出户读遍天下好书。专业臭氧消毒更放心，还书点遍布全市更便捷。";

			Resources res = TushuApplication.getInstance().getResources();
			if (aut != null) {
				msg.setThumbImage(comp(aut));
			} else {
				/* 设置缩略图 */
				Bitmap thumb = BitmapFactory.decodeResource(res, R.drawable.third_invite_logo);
				msg.setThumbImage(comp(thumb));
			}
		} else if (type == EXCHAGNGE) {
			// 分享线下助力
			shareType = 3;
			// This is the only branch that sets shareType to 3.
			webpage.webpageUrl = un;

			msg.title = "你想看的书都在这，免费借阅快递到家!";
			msg.description = "一键借阅图书馆海量书籍，足不出户读遍天下好书。专业臭氧消毒更放心，还书点遍布全市更便捷。";

			Resources res = TushuApplication.getInstance().getResources();
			if (aut != null) {
				msg.setThumbImage(comp(aut));
			} else {
				/* 设置缩略图 */
				Bitmap thumb = BitmapFactory.decodeResource(res, R.drawable.third_invite_logo);
				msg.setThumbImage(comp(thumb));
			}
		}
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds is the transaction id, so two requests built in the
		// same millisecond share one id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		// transaction字段用于唯一标识一个请求
		req.message = msg;
		// WXSceneSession分享给微信好友，WXSceneTimeline分享到朋友圈
		req.scene = wxShareType == WECHAT_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		TushuApplication.getInstance().getWxapi().sendReq(req);
	}

	// webview 分享到微信
	public static void webViewWeichatShare(Context context, int wxShareType, Bitmap mBitmap, String detailUrl,
			String share_title, String share_content) {
		if (!TushuApplication.getInstance().getWxapi().isWXAppInstalled()) {
			ToastUtil.showToast(context, "您还没安装微信应用");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);

		webpage.webpageUrl = detailUrl;
		msg.title = share_title;
		msg.description = share_content;
		// Resources come from the passed context here rather than from the application instance.
		Resources res = context.getResources();
		if (mBitmap != null) {
			msg.setThumbImage(comp(mBitmap));
		} else {
			/* 设置缩略图 */
			Bitmap thumb = BitmapFactory.decodeResource(res, R.drawable.third_invite_logo);
			msg.setThumbImage(comp(thumb));
		}

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = wxShareType == WECHAT_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		TushuApplication.getInstance().getWxapi().sendReq(req);
	}

	/**
	 * 分享图片到朋友圈
	 * 
	 * @param context
	 * @param myBitmap
	 */
	public static void shareImgeToFriends(Context context, Bitmap myBitmap) {
		if (!TushuApplication.getInstance().getWxapi().isWXAppInstalled()) {
			ToastUtil.showToast(context, "您还没安装微信应用");
			return;
		}
		// A null bitmap returns silently, without the toast given for a missing app.
		if (myBitmap == null) {
			return;
		}
		// 用WXImageObject对象初始化一个WXMediaMessage对象
		WXImageObject imgObj = new WXImageObject(myBitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The thumbnail is forced to 50 by 100 pixels whatever the source's aspect ratio, and it
		// is set directly without going through comp.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(myBitmap, 50, 100, true);
		msg.setThumbImage(thumbBmp);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Always the timeline scene; shareImgeToMyFriend is the variant that can pick the friend
		// session.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		TushuApplication.getInstance().getWxapi().sendReq(req);
	}

	/**
	 * 分享图片给微信好友或朋友圈
	 * 
	 * @param context
	 * @param myBitmap
	 * @param isMyFriends true分享给微信好友，false分享到朋友圈
	 */
	public static void shareImgeToMyFriend(Context context, Bitmap myBitmap, boolean isMyFriends) {
		if (!TushuApplication.getInstance().getWxapi().isWXAppInstalled()) {
			ToastUtil.showToast(context, "您还没安装微信应用");
			return;
		}
		if (myBitmap == null) {
			return;
		}
		// 用WXImageObject对象初始化一个WXMediaMessage对象
		WXImageObject imgObj = new WXImageObject(myBitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap thumbBmp = Bitmap.createScaledBitmap(myBitmap, 50, 100, true);
		msg.setThumbImage(thumbBmp);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isMyFriends ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// WXSceneSession分享给微信好友，WXSceneTimeline分享到朋友圈
		// 调用api接口发送数据到微信
		TushuApplication.getInstance().getWxapi().sendReq(req);
	}

	/**
	 * 分享小程序
	 * 
	 * @param context
	 * @param title
	 * @param path
	 */
	public static void shareProgramObject(Context context, String title, String path) {
		if (!TushuApplication.getInstance().getWxapi().isWXAppInstalled()) {
			ToastUtil.showToast(context, "您还没安装微信应用");
			return;
		}
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = "http://www.appdownload.example/lsf/client-download.html"; // 兼容低版本的网页链接
		miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
		miniProgramObj.userName = "YOUR_MINIPROGRAM_ID"; // 小程序原始id
		miniProgramObj.path = path;

		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title;
		msg.description = "小程序消息Desc";
		Bitmap bmp = BitmapFactory.decodeResource(TushuApplication.getInstance().getResources(), R.drawable.logo); // 小程序消息封面图片
		// The logo is scaled to a fixed 833 by 666 cover regardless of its own size.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 833, 666, true);
		msg.setThumbImage(thumbBmp);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The fixed transaction string means every mini-program request carries the same id,
		// unlike the time-based ids above.
		req.transaction = "miniProgram";
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession; // 目前只支持会话
		TushuApplication.getInstance().getWxapi().sendReq(req);
	}

	/**
	 * Reads only the encoded size in a first pass, then decodes once with a sample size equal to
	 * the smaller of the two truncated ratios. Example: a 400x300 image at 99 by 99 gives ratios 4
	 * and 3, so 3; the decoder rounds that down to a power of two, 2, yielding 200x150. When
	 * either side is below the target, that ratio is 0, which the decoder treats as 1, so the
	 * image keeps its full size.
	 */
	public static Bitmap getBitmap(byte[] data, int pixWidth, int pixHight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// 宽度比例
		int widthScale = options.outWidth / pixWidth;
		// 高度比例
		int hightScale = options.outHeight / pixHight;
		// 取最小值
		options.inSampleSize = widthScale < hightScale ? widthScale : hightScale;
		// RGB_565 drops the alpha channel and uses two bytes per pixel, half of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Full-quality JPEG, so any transparency is lost in the returned bytes.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Returns JPEG bytes no larger than pixsize kilobytes, lowering quality by 10 per pass, so the
	 * first retry uses 90. Sizes are truncated to whole kilobytes, so with pixsize 120 a result
	 * passes while it is under 121*1024 = 123904 bytes. If even quality 0 is too large, the next
	 * pass asks for -10, which compress rejects with an IllegalArgumentException.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm, int pixsize) {
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int bitmapByte = baos.toByteArray().length / 1024;

		// 逐步降低质量，直到不超过pixsize KB
		while (bitmapByte > pixsize) {
			baos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, quality -= 10, baos);
			bitmapByte = baos.toByteArray().length / 1024;
		}
		return baos.toByteArray();
	}

	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The size test truncates to kilobytes, so only encodings of at least 31 KB (31744 bytes)
		// are redone, once, at quality 90.
		if (baos.toByteArray().length / 1024 > 30) { // 判断如果图片大于30kb
			// 重置baos即清空baos
			baos.reset();// 这里压缩到90%，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decoder returns null and only fills outWidth and
		// outHeight.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 99f;// 这里设置高度为99f
		float ww = 99f;// 这里设置宽度为99f// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可

		int scale = 1;// be=1表示不缩放
		// Scale is the longer side divided by 99, truncated. Example: 600x400 gives 6, which the
		// decoder rounds down to 4, returning 150x100. Square images scale by their width.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			scale = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			scale = (int) (newOpts.outHeight / hh);
		}
		if (scale <= 0)
			scale = 1;
		newOpts.inSampleSize = scale;// 设置缩放比例
		// A fresh stream is needed because the bounds pass has already consumed isBm.
		bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Encodes a JPEG copy at quality 80 into a local buffer and returns the same bitmap object it
	 * received, so comp's result is the sampled decode.
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 质量压缩方法，这里压缩到80%，把压缩后的数据存放到baos中
		return image;
	}

}
