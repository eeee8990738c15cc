package tv.quateza.event;

/**
 * Taps inside a live row or the banner: the host's avatar, the follow button, a banner page.
 */
public interface OnVideoItemClickListener {
	void onAvatarClick(String loginid);

	/**
	 * isfollow is the follow state the row showed when it was tapped.
	 */
	void onFollowClick(String loginid, boolean isfollow);

	void onBannerClick(String url);
}
