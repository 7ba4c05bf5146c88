// Stand-in for the ad service's view: only the members the app calls. It shows nothing and
// fetches nothing.
package jp.co.nobot.libAdMaker;

public class libAdMaker {
	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}
}
