// Stand-in for the ads SDK's ad video item (one ad of an answer). Nothing is kept.
package com.tencent.ads.data;

public class AdVideoItem {
}
