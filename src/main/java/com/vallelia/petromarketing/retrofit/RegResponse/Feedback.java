/*
 * Carries two string lists parsed by Gson, FeedbackOn and ProductUsed.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Feedback
{
    @SerializedName("FeedbackOn")
    private List<String> FeedbackOn;


    /**
     * Starts as an empty ArrayList, so when the key is absent the getter returns an empty list,
     * whereas FeedbackOn stays null in that case.
     */
    @SerializedName("ProductUsed")
    private List<String> ProductUsed = new ArrayList<>();

    public List<String> getFeedbackOn() {
        return FeedbackOn;
    }

    public void setFeedbackOn(List<String> feedbackOn) {
        FeedbackOn = feedbackOn;
    }

    public List<String> getProductUsed() {
        return ProductUsed;
    }

    public void setProductUsed(List<String> productUsed) {
        ProductUsed = productUsed;
    }
}
