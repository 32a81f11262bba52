package com.obverio.activities;

/**
 * The video download page, shown as any other page.
 */
public class DownloadVideoWebView extends DetailsPageActivity {
}
