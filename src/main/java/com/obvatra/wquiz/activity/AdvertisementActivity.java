package com.obvatra.wquiz.activity;

/**
 * Base of the menu screens that would show an advert; no ad service is called.
 */
public abstract class AdvertisementActivity extends GoogleApiConnectorActivity {
}
