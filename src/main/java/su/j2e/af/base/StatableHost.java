/*
 * Lets a host collect Statable objects whose state it saves and restores.
 */
package su.j2e.af.base;

public interface StatableHost {
	void add(Statable statable);
}
