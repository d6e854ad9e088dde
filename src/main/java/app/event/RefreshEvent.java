/*
 * Carries no data; posting it on EventBus makes each registered MainTabFragment reload its page.
 */
package app.event;

public class RefreshEvent {
}
