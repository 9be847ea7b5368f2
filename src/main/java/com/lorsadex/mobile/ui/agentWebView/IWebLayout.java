package com.lorsadex.mobile.ui.agentWebView;

/**
 * Marker for a caller-supplied layout around the WebView; AgentWeb hands it to DefaultWebCreator,
 * which builds its own WebParentLayout.
 */
public interface IWebLayout {
}
