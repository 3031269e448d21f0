/*
 * Shows a fixed version string and a licence line built from HTML, whose link is routed through
 * DeepLinkHandler. parseHtml turns the HTML into spans, and linkifySpan replaces each URLSpan with
 * a ClickableSpan plus a colour span. The fragment field is set in onCreateView so the click
 * handlers can pass this fragment and its activity along.
 */
package com.syrerex.veltetia.my.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetia.common.base.BaseFragment;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.utils.DeepLinkHandler;

public class AboutFragment extends BaseFragment {

    private TextView versionText;
    private TextView protocolText;
    /**
     * The same object as this; set in onCreateView and read by the click spans.
     */
    private AboutFragment fragment;

    private CharSequence parseHtml(String html) {
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        // Every URLSpan produced by Html.fromHtml is replaced by a ClickableSpan over the same range.
        URLSpan[] urlSpans = ssb.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            linkifySpan(ssb, urlSpan);
        }
        return ssb;
    }

    private void linkifySpan(SpannableStringBuilder ssb, final URLSpan urlSpan) {
        int start = ssb.getSpanStart(urlSpan);
        int end = ssb.getSpanEnd(urlSpan);
        // Reusing the original flags gives the new span the same edge behaviour as the URLSpan it
        // replaces.
        int flags = ssb.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget)    {
                // Hands over a fixed terms URL, whatever href the link carried.
                DeepLinkHandler.handleUri("http://www.fishapp.example/info/terms.html", fragment.getActivity(), fragment);
            }
        };
        ssb.setSpan(clickableSpan, start, end, flags);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#576b95")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Removed so that a tap runs only the new ClickableSpan and not the URLSpan's own
        // handling.
        ssb.removeSpan(urlSpan);
    }

    private void initView(View view) {
        initToolbarWithTitle("关于", R.id.toolbar);
        setBackEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        return inflater.inflate(R.layout.my_about, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        protocolText = ((TextView) view.findViewById(R.id.about_protocol));
        // Without LinkMovementMethod, taps on the TextView never reach a ClickableSpan's onClick.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(parseHtml("<font color=''>示例™  ©示例相机</font> <a href='http://www.fishapp.example/info/terms.html'>《用户许可协议》</a>"));
        versionText = ((TextView) view.findViewById(R.id.about_appVersion));
        versionText.setText("version 1.0.0");
        initView(view);
    }
}
