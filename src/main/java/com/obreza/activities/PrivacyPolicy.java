/*
 * Shows a fixed privacy-policy text on a screen whose toolbar closes it. onCreate inflates the
 * layout first, because initToolbar and the text lookup both find views in it. initToolbar then
 * installs the toolbar as the action bar and sets its title and back arrow. Last, the TextView
 * gets the policy rendered from inline HTML, and nothing is loaded from outside.
 */
package com.obreza.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obreza.R;
import com.obreza.base.BaseActivity;

/**
 * Inherits from BaseActivity, so any shared setup there runs in super.onCreate before this
 * screen's own views exist.
 */
public class PrivacyPolicy extends BaseActivity {
    /**
     * Receives the rendered policy text; it is assigned once in onCreate and not used after that.
     */
    private TextView privacypolicy;
    /**
     * Kept so the navigation listener and action-bar calls act on the same toolbar instance.
     */
    private Toolbar mToolBar;
    //toolbar clicklistener
    private void initToolbar() {
        // findViewById returns null until setContentView has inflated the layout, which is why
        // onCreate calls this method after it.
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        // The getSupportActionBar calls below act on this toolbar only once it has been installed
        // as the action bar here.
        setSupportActionBar(mToolBar);
        // Set after setSupportActionBar so it replaces the navigation listener that the action bar
        // installs; set earlier, it would be overwritten.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(); // close this activity and return to preview activity (if there is any)
            }
        });
        // Shows the Up arrow; its taps reach the listener above, so Up behaves like Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Fixed title that replaces the activity label the action bar would otherwise show.
        getSupportActionBar().setTitle("Privacy Policy");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initToolbar and the TextView lookup, because both read views from this
        // layout.
        setContentView(R.layout.privacypolicy);

        // Runs before the text is set, but the two steps touch different views, so their order
        // relative to each other does not matter.
        initToolbar();

        // The id must exist in the privacypolicy layout, or setText below throws a
        // NullPointerException.
        privacypolicy = (TextView) findViewById(R.id.txtvPrivacyPolicy);
        // Html.fromHtml turns the markup into styled text. Each <p> becomes a paragraph break and
        // <strong> becomes bold. Entities such as &quot; become the characters they name. The
        // literal "\n" between paragraphs counts as plain whitespace, so paragraph spacing comes
        // only from the <p> tags. The text is a fixed literal, so wording changes are made
        // directly in this string.
        privacypolicy.setText(Html.fromHtml("" +
                "<p>Brightline (&quot;we/us/our&quot;) is committed to protecting personal " +
                "information that you may provide to us.</p>\n" +
                "\n" +
                "<p>It is important for Brightline that you to know how we treat information " +
                "about you that we may receive through this website &quot;www.brightline.example&quot; " +
                "(&quot;website&quot;).</p>\n" +
                "\n" +
                "<p>This web server collects the domain names, not the e-mail addresses of visitors. " +
                "We may however, store personal information that you give us, for a specific purpose. " +
                "This includes details such as your name, address, telephone, VC number, account number " +
                "and/ or e-mail address. This Privacy Policy is applicable all the personal information " +
                "that you give us (&quot;User Information&quot;) via this website. We want you to know " +
                "that your personal details shall remain private and secure with us.</p>\n" +
                "\n" +
                "<p>We are not bound to reply to you when you leave your personal details.</p>\n" +
                "\n" +
                "<p>This website is not intended for persons under 13 years of age. " +
                "We do not knowingly solicit or collect personal information from or about children, " +
                "and we do not market our products and/or services to children.</p>\n" +
                "\n" +
                "<p>We make use of User Information for the following:</p>\n" +
                "\n" +
                "<p>- Market research, including statistical analysis of user behavior " +
                "which we may disclose to third parties in aggregated form.</p>\n" +
                "\n" +
                "<p>- In compliance with any requirement of law.</p>\n" +
                "\n" +
                "<p>- To send you periodic communications about our features, " +
                "products, services, events and special offers.</p>\n" +
                "\n" +
                "<p>We do not share User Information with third parties.</p>\n" +
                "\n" +
                "<p><strong>Cookies</strong></p>\n" +
                "\n" +
                "<p>You should be aware that information and data may be automatically collected " +
                "through the use of cookies. &quot;Cookies&quot; are small text files that store basic " +
                "information that a website can use to recognise repeat site visits and as an " +
                "example, recall your name if this has been previously supplied. We may use this to " +
                "observe behavior and compile aggregate data in order to improve our website reach. " +
                "Cookies do not attach to your system and damage your files. If you do not want " +
                "information collected through the use of cookies, there is a simple procedure in most browsers " +
                "that allows you to deny or accept the cookie feature. Note, however, that &ldquo;personalised&quot; services " +
                "may be affected if the cookie option is disabled.</p>\n" +
                "\n" +
                "<p><strong>Security and data retention</strong></p>\n" +
                "\n" +
                "<p>Security is very important to us. All security procedures are in place to " +
                "protect the confidentiality, integrity and availability of your User Information. " +
                "We maintain strict physical, electronic, and administrative safeguards to protect " +
                "Your personal information from unauthorized or inappropriate access. We restrict " +
                "access to information about you to those of our employees who need to know the information to respond " +
                "to your inquiry or request.</p>\n" +
                "\n" +
                "<p><strong>Updates</strong></p>\n" +
                "\n" +
                "<p>We may change this privacy policy from time to time and you should check " +
                "these regularly. Your use of the Brightline website will be deemed an acceptance " +
                "of the privacy policy existing at that time.</p>\n"
                ));
    }
}
