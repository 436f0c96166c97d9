package cn.norvero.bdlsspace.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.norvero.bdlsspace.SandboxApp;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat returns to. A sign-in answer is kept on the app, where the screen that asked
 * for it reads it when it resumes; a link shared with success is remembered so that the next
 * screen to resume asks for the share's beans. It closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public enum ShareAdvanceType {
        share_none,
        share_request
    }

    /**
     * share_request after a successful share, until BaseActivity.onResume handles it.
     */
    public static ShareAdvanceType shareAdvanceType = ShareAdvanceType.share_none;

    public static void initDefaultAdvaceType() {
        shareAdvanceType = ShareAdvanceType.share_none;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWeChatIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleWeChatIntent(intent);
    }

    private void handleWeChatIntent(Intent intent) {
        IWXAPI api = SandboxApp.getInstance() == null ? null : SandboxApp.getInstance().getWeChatAPI();
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SandboxApp.getInstance().setWeChatObject(baseResp);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    shareAdvanceType = ShareAdvanceType.share_request;
                }
                break;
            default:
                break;
        }
        finish();
    }
}
