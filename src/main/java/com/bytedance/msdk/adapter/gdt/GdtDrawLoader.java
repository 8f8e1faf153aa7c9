/*
 * Loads draw-style native ads through the ad SDK's NativeUnifiedAD and hands them back to the
 * mediation layer as Bridge objects. realLoader forwards to loadNativeAds, which builds the SDK
 * loader with a listener, sets the download-confirm policy and the video duration limits from the
 * slot, then requests the slot's ad count. On success each SDK ad gets its own bridge and a
 * GdtDrawNative built with a resolved VideoOption, and the bridges go to notifyAdSuccess. An empty
 * result and a no-ad callback both end in notifyAdFailed.
 */
package com.bytedance.msdk.adapter.gdt;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通的draw类型广告加载器
 */

public class GdtDrawLoader extends MediationAdLoaderImpl {

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        loadNativeAds(context, adSlotValueSet);
    }

    public final void loadNativeAds(final Context context, final MediationAdSlotValueSet adSlotValueSet) {
        NativeUnifiedAD mNativeAD = new NativeUnifiedAD(context, adSlotValueSet.getADNId(), new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                // A null or empty list is reported as a failure with code 80001, not as an empty
                // success.
                if (ads != null && ads.size() > 0) {
                    List<Bridge> nativeUnifiedADDatas = new ArrayList<>();

                    for (NativeUnifiedADData mGMNativeAd : ads) {

                        // A fresh bridge per ad is both passed to GdtDrawNative and added to the
                        // result list, so each returned bridge is paired with exactly one SDK ad.
                        Bridge bridge = getGMBridge();
                        // This default stays in effect when the slot's video option is neither a
                        // VideoOption nor a GMAdSlotGDTOption, for example when it is null.
                        VideoOption videoOption = new VideoOption.Builder().build();
                        if (adSlotValueSet.getGdtVideoOption() instanceof VideoOption) {
                            videoOption = (VideoOption) adSlotValueSet.getGdtVideoOption();
                        } else if (adSlotValueSet.getGdtVideoOption() instanceof GMAdSlotGDTOption) {
                            //如果是GMAdSlotGDTOption，通过读取配置，生成VideoOption
                            GMAdSlotGDTOption mVideoOption = (GMAdSlotGDTOption) adSlotValueSet.getGdtVideoOption();
                            VideoOption.Builder videoOptionBuilder=new VideoOption.Builder();
                            if(null!=mVideoOption){
                                videoOptionBuilder.setAutoPlayPolicy(mVideoOption.getGDTAutoPlayPolicy());
                                videoOptionBuilder.setAutoPlayMuted(mVideoOption.isGDTAutoPlayMuted());
                                videoOptionBuilder.setDetailPageMuted(mVideoOption.isGDTDetailPageMuted());
                                videoOptionBuilder.setEnableDetailPage(mVideoOption.isGDTEnableDetailPage());
                                videoOptionBuilder.setEnableUserControl(mVideoOption.isGDTEnableUserControl());
                            }
                            videoOption=videoOptionBuilder.build();
                        }

                        // The new instance is not stored by this loader; only its bridge is kept
                        // and returned.
                        new GdtDrawNative(context,
                                mGMNativeAd,
                                GdtDrawLoader.this,
                                bridge,
                                videoOption);

                        nativeUnifiedADDatas.add(bridge);
                    }

                    // Success is notified once, after the loop, with the bridges in the order the
                    // SDK returned the ads.
                    notifyAdSuccess(nativeUnifiedADDatas);

                } else {
                    notifyAdFailed(80001, "\u8bf7\u6c42\u6210\u529f\uff0c\u4f46\u65e0\u5e7f\u544a\u53ef\u7528");
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                // A no-ad callback with a null error still reports failure, falling back to code
                // 80001.
                if (adError != null) {
                    notifyAdFailed(adError.getErrorCode(), adError.getErrorMsg());
                } else {
                    notifyAdFailed(80001, "error is null");
                }
            }
        });
        // The policy may arrive either as the SDK enum itself or as an Integer code.
        if (adSlotValueSet.getGdtDownAPPConfirmPolicy()instanceof DownAPPConfirmPolicy) {
            mNativeAD.setDownAPPConfirmPolicy((DownAPPConfirmPolicy)adSlotValueSet.getGdtDownAPPConfirmPolicy());
        } else if (adSlotValueSet.getGdtDownAPPConfirmPolicy() instanceof Integer) {
            int gdtDownAPPConfirmPolicy=(int)adSlotValueSet.getGdtDownAPPConfirmPolicy();
            // Only 0 and 1 are mapped; any other integer, such as 2, matches no case and sets no
            // policy, unlike the non-Integer branch, which sets Default.
            switch (gdtDownAPPConfirmPolicy){
                case 0:
                    mNativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
                    break;
                case 1:
                    mNativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
                    break;
            }
        }else {
            mNativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }

        //视频的最大最小值，只有大于0时才设置
        int videoMaxTime=adSlotValueSet.getGdtMaxVideoDuration();
        int videoMinTime=adSlotValueSet.getGdtMinVideoDuration();
        // Each limit is applied only when positive, so a value of 0 or below leaves that bound to
        // the SDK's own default.
        if(videoMinTime>0){
            mNativeAD.setMinVideoDuration(videoMinTime);
        }
        if(videoMaxTime>0){
            mNativeAD.setMaxVideoDuration(videoMaxTime);
        }

        // loadData runs after every setter above, so the policy and duration limits apply to this
        // request.
        int adCount=adSlotValueSet.getAdCount();
        mNativeAD.loadData(adCount);
    }
}
