/*
 * Picks one app to promote from a fixed JSON list. It parses the list with Gson, drops apps
 * already installed on the device, sorts the rest by priority and makes a weighted random choice
 * that favours lower priority numbers. AdItem is the Gson-mapped record of one entry; Gson ignores
 * JSON keys with no matching field, such as color.
 */
package com.talsano.android.asmaulhusna.ads;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talsano.android.lib.app.util.AppUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AdsSelector {

    /**
     * Gson fills the fields through the SerializedName keys; there are no setters, and priority is
     * read only by comparePriority.
     */
    public static class AdItem {

        @SerializedName("priority")
        private int priority;

        @SerializedName("icon")
        private String iconUrl;

        @SerializedName("img")
        private String imageUrl;

        @SerializedName("pkgName")
        private String packageName;

        @SerializedName("title")
        private String title;

        @SerializedName("desc")
        private String description;

        @SerializedName("rating")
        private double rating;

        @SerializedName("rtCount")
        private int ratingCount;

        @SerializedName("dlCount")
        private int downloadCount;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public double getRating() {
            return rating;
        }

        public int getRatingCount() {
            return ratingCount;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

    }

    @SerializedName("adsInfo")
    private List<AdItem> adItems;

    /**
     * Returns null when no entry is left to show. A fresh list is parsed on every call, so
     * removing installed apps never affects later calls.
     */
    public static AdItem pickAd(Context context) {
        AdsSelector adsSelector = new Gson().fromJson("{\"adsInfo\":[{\"priority\":1,\"color\":\"#11152F\",\"icon\":\"https://images.example/ads/1/icon\",\"img\":\"https://images.example/ads/1/img\",\"pkgName\":\"com.sayapputih.android.quranslides.q36\",\"title\":\"Surah Yaasiin with Audio\",\"desc\":\"Description of Surah Yaasiin with Audio\",\"rating\":5,\"rtCount\":10,\"dlCount\":69},{\"priority\":2,\"color\":\"#5D9FFF\",\"icon\":\"https://images.example/ads/2/icon\",\"img\":\"https://images.example/ads/2/img\",\"pkgName\":\"com.talsano.android.fortyhadith.nawawi\",\"title\":\"40 Hadith of Imam An-Nawawi\",\"desc\":\"Concise collection of authentic statements of Allah's Messenger, Muhammad (PBUH) by Imam An-Nawawi\",\"rating\":4.68,\"rtCount\":25,\"dlCount\":809},{\"priority\":3,\"color\":\"#092E5C\",\"icon\":\"https://images.example/ads/3/icon\",\"img\":\"https://images.example/ads/3/img\",\"pkgName\":\"com.talsano.android.prophetname\",\"title\":\"Prophets of Islam with Audio\",\"desc\":\"Learn the name of the Prophets through Audio/Song with their brief introduction. Because a good way to memorize their name is by Audio/Song.\",\"rating\":4.67,\"rtCount\":944,\"dlCount\":20609}]}",
                AdsSelector.class);

        if (adsSelector == null || adsSelector.adItems.isEmpty()) return null;

        List<AdItem> adItems = adsSelector.adItems;
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<AdItem> iterator = adItems.iterator();
        while (iterator.hasNext()) {
            if (AppUtils.isPackageInstalled(context, iterator.next().getPackageName())) {
                iterator.remove();
            }
        }

        if (adItems.isEmpty()) return null;

        // Sorts in ascending priority, so priority 1 comes first and gets the largest weight.
        Collections.sort(adItems, PriorityComparator.get());

        // Weighted random pick: the ad at sorted position i gets weight (count - i)
        AdItem retAd = null;
        int adCount = adItems.size();
        // sum is 1+2+...+adCount, the total of all weights; with 3 ads it is 6.
        int sum = 0;
        for (int i = 1; i <= adCount; i ++) {
            sum += i;
        }

        // Walks cumulative thresholds. With 3 ads they are 3/6, 5/6 and 6/6, so the ads are picked
        // with chances 1/2, 1/3 and 1/6. Math.random returns a value in [0, 1). If rounding left
        // the last threshold just below num, the loop still ends on the last ad, because retAd is
        // set before the test.
        double num = Math.random();
        double prob = 0;
        for (int i = 0; i < adCount; i ++) {
            retAd = adItems.get(i);
            prob += ((double) (adCount - i)) / sum;
            if (num < prob) break;
        }

        return retAd;
    }

    /**
     * A negative result when first has the lower number, which gives the ascending sort.
     */
    static int comparePriority(AdItem first, AdItem second) {
        return first.priority - second.priority;
    }

}
