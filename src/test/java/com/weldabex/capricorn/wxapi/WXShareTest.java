/*
 * Drives the game's share entry points in PSNative and its response entry activity, checking the
 * request intents the game starts and the Lua callbacks that responses produce. Outgoing shares
 * are read back by sent, which rebuilds the SendMessageToWX.Req from the started intent's extras.
 * Incoming answers go the other way: answer sends a response as if from the messaging app,
 * launches the resolved entry activity with it, and returns the last Lua line. ok parses that line
 * for successful responses. start clears the cached WXUtils instance so that each test registers
 * anew.
 */
package com.weldabex.capricorn.wxapi;

import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.os.Bundle;
import android.util.Base64;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.*;
import com.tencent.mm.opensdk.modelmsg.*;
import com.weldabex.capricorn.GameTest;

import org.cocos2dx.utils.PSNative;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXShareTest {
    private Activity game;

    private void start() {
        game = GameTest.startGame().get();
        // Dropping the cached instance forces the next share to build a new one, so an app id set
        // in this test takes effect.
        GameTest.setStatic(WXUtils.class, "_instance", null);
    }

    private SendMessageToWX.Req sent(String appId) {
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm", i.getComponent().getPackageName());
        // The content extra names the app id the request was registered with.
        assertEquals("weixin://sendreq?appid=" + appId, i.getStringExtra("_mmessage_content"));
        return new SendMessageToWX.Req(i.getExtras());
    }

    /**
     * Builds a blank PNG of the given size to use as share input.
     */
    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap thumb(SendMessageToWX.Req r) {
        return BitmapFactory.decodeByteArray(r.message.thumbData, 0, r.message.thumbData.length);
    }

    @Test
    public void textShareSendsTextWithSceneAndAppIdSetBeforeRegistration() {
        start();
        // The app id set before the first share is the one registered. The app reports itself not
        // installed here, yet the request is still started.
        PSNative.SetAppIDWx("wx42");
        assertFalse(PSNative.IsWxAppInstalled());
        PSNative.ShareTextToFriendWx("hi");
        SendMessageToWX.Req r = sent("wx42");
        assertEquals(SendMessageToWX.Req.WXSceneSession, r.scene);
        assertEquals("hi", ((WXTextObject) r.message.mediaObject).text);
        PSNative.ShareTextToTimeLineWx("yo");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent("wx42").scene);
    }

    @Test
    public void imageAndUrlSharesReadPathOrBase64AndMakeThumbs() throws Exception {
        start();
        File f = new File(game.getCacheDir(), "s.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(png(300, 150));
        }
        PSNative.ShareImageToFriendWx(f.getPath());
        // A 300 by 150 image gives a 200 by 100 thumbnail, keeping the 2:1 ratio.
        Bitmap t = thumb(sent(WXConstants.APP_ID));
        assertEquals(200, t.getWidth());
        assertEquals(100, t.getHeight());
        // Base64 text is accepted in place of a path; a 20 by 40 image yields a thumbnail 50
        // pixels wide.
        PSNative.ShareImageToTimeLineWx(Base64.encodeToString(png(20, 40), 0));
        SendMessageToWX.Req r = sent(WXConstants.APP_ID);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, r.scene);
        assertTrue(r.message.mediaObject instanceof WXImageObject);
        assertEquals(50, thumb(r).getWidth());
        PSNative.ShareUrlToFriendWx("https://a.example/p", "T", "D", f.getPath());
        r = sent(WXConstants.APP_ID);
        assertEquals("https://a.example/p", ((WXWebpageObject) r.message.mediaObject).webpageUrl);
        assertEquals("T", r.message.title);
        assertEquals("D", r.message.description);
        t = thumb(r);
        // The URL share's thumbnail, made from the same 300 by 150 file, is square at 150 by 150.
        assertEquals(150, t.getWidth());
        assertEquals(150, t.getHeight());
    }

    private String answer(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        return answer(b);
    }

    private static JSONObject ok(String s) throws Exception {
        // Successful answers start with the fixed prefix "global UserCallback 1510 ", which is 25
        // characters, so the JSON payload begins at index 25.
        assertTrue(s, s.startsWith("global UserCallback 1510 {"));
        return new JSONObject(s.substring(25));
    }

    private String answer(Bundle b) {
        MMessageActV2.Args a = new MMessageActV2.Args();
        a.targetPkgName = game.getPackageName();
        a.content = "weixin://sendresp";
        a.bundle = b;
        // The wrapper reports the messaging app's package name, so the send looks as if it came
        // from that app.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, a);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The intent must resolve to an alias targeting WXEntryActivityImpl, and that activity
        // must finish after handling it.
        assertEquals(WXEntryActivityImpl.class.getName(), game.getPackageManager().resolveActivity(i, 0).activityInfo.targetActivity);
        assertTrue(Robolectric.buildActivity(WXEntryActivityImpl.class, i).setup().get().isFinishing());
        List<String> lua = GameTest.lua();
        return lua.get(lua.size() - 1);
    }

    @Test
    public void okAnswerHandsPayloadOfEachResponseType() throws Exception {
        start();
        ShowMessageFromWX.Req s = new ShowMessageFromWX.Req();
        s.message = new WXMediaMessage();
        // The messageExt query string carries openid and action, which the callback returns as
        // openId and action.
        s.message.messageExt = "wx://a?wx_internal_resptype=subscribemessage&ret=0&openid=o&action=confirm";
        Bundle b = new Bundle();
        s.toBundle(b);
        JSONObject j = ok(answer(b));
        assertEquals("o", j.getString("openId"));
        assertEquals("confirm", j.getString("action"));
        WXLaunchMiniProgram.Resp m = new WXLaunchMiniProgram.Resp();
        m.extMsg = "x";
        assertEquals("x", ok(answer(m)).getString("extMsg"));
        WXOpenBusinessView.Resp v = new WXOpenBusinessView.Resp();
        v.businessType = "bv";
        assertEquals("bv", ok(answer(v)).getString("businessType"));
        WXOpenBusinessWebview.Resp w = new WXOpenBusinessWebview.Resp();
        w.resultInfo = "ri";
        assertEquals("ri", ok(answer(w)).getString("resultInfo"));
        // A plain send response yields an empty JSON object.
        assertEquals("{}", ok(answer(new SendMessageToWX.Resp())).toString());
    }

    @Test
    public void errorAnswersBecomeCancelOrFailed() {
        start();
        // User cancel maps to 1512 and every other error to 1511 with its own text; a sent failure
        // reads UnKnown.
        int[] codes = {ERR_USER_CANCEL, ERR_AUTH_DENIED, ERR_UNSUPPORT, ERR_SENT_FAILED};
        String[] want = {"1512 User Cancel", "1511 Auth Denied", "1511 UnSupport", "1511 UnKnown"};
        for (int k = 0; k < codes.length; k++) {
            SendMessageToWX.Resp r = new SendMessageToWX.Resp();
            r.errCode = codes[k];
            assertEquals("global UserCallback " + want[k], answer(r));
        }
    }
}
