package com.PelbeTia.balloons3d.utils;

import android.os.Build;

public class ApiConfig {
    private String serverUrl;
    private String appId;
    private String fallbackUrl;
    private String campaign;
    private String buildTag;

    public ApiConfig(String serverUrl, String appId, String fallbackUrl, String campaign, String buildTag)
    {
        String http = "http://";
        if (Build.VERSION.SDK_INT > 22)
            http = "https://";

        this.serverUrl = serverUrl.replace("https://", http);
        this.appId = appId;
        this.fallbackUrl = fallbackUrl.replace("https://", http);
        this.campaign = campaign;
        this.buildTag = buildTag;
    }

    public String getBuildTag(){ return this.buildTag; }
    public String getFallbackUrl(){ return this.fallbackUrl; }
    public String getServerUrl(){ return this.serverUrl; }
    public String getCampaign(){ return this.campaign; }
    public String getAppId(){ return this.appId; }
}
