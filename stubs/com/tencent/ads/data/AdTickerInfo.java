// Stand-in for the ads SDK's ticker info (an ad ticker shown during the video). Nothing is kept.
package com.tencent.ads.data;

public class AdTickerInfo {
}
