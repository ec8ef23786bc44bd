/* Stand-in for Bukkit's plug-in manager (not Bukkit): plug-ins by name, listeners by priority, permissions. */
package org.bukkit.craftbukkit.v1_7_R4;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftPluginManager implements PluginManager {
	final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final Map<String, Permission> permissions = new HashMap<String, Permission>();
	private final CraftServer server;

	CraftPluginManager(CraftServer server) {
		this.server = server;
	}

	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventHandler info;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			info = method.getAnnotation(EventHandler.class);
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Every @EventHandler method with one Event parameter, of the class and its superclasses. */
	public synchronized void registerEvents(Listener listener, Plugin plugin) {
		// Registers even for a disabled plug-in, where Bukkit's registerEvents throws; an
		// annotated override of an annotated superclass handler is registered twice here and so
		// runs twice per event.
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1
						&& Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
					m.setAccessible(true);
					handlers.add(new Handler(plugin, listener, m));
				}
		Collections.sort(handlers, (a, b) -> a.info.priority().compareTo(b.info.priority()));
	}

	/** Hands the event to each handler of its class or a superclass, lowest priority first. */
	public void callEvent(Event event) {
		List<Handler> list;
		// No check of the calling thread; Bukkit throws IllegalStateException when a synchronous
		// event is fired off the main thread.
		synchronized (this) {
			list = new ArrayList<Handler>(handlers);
		}
		for (Handler h : list) {
			if (!h.method.getParameterTypes()[0].isInstance(event) || !h.plugin.isEnabled())
				continue;
			if (h.info.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
				continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				CraftServer.print("[" + h.plugin.getName() + "] SEVERE Could not pass event " + event.getEventName() + " to "
						+ h.listener.getClass().getName());
				CraftServer.printTrace(e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void disablePlugin(Plugin plugin) {
		// No PluginDisableEvent is fired here, unlike Bukkit's plug-in loader.
		if (!plugin.isEnabled())
			return;
		((JavaPlugin) plugin).setEnabled(false);
		try {
			plugin.onDisable();
		} catch (Throwable e) {
			CraftServer.print("[" + plugin.getName() + "] SEVERE Error disabling " + plugin.getName());
			CraftServer.printTrace(e);
		}
		synchronized (this) {
			for (Iterator<Handler> it = handlers.iterator(); it.hasNext();)
				if (it.next().plugin == plugin)
					it.remove();
		}
		server.getScheduler().cancelTasks(plugin);
	}

	public Permission getPermission(String name) {
		return permissions.get(name.toLowerCase());
	}

	public void addPermission(Permission perm) {
		if (permissions.containsKey(perm.getName().toLowerCase()))
			throw new IllegalArgumentException("The permission " + perm.getName() + " is already defined!");
		permissions.put(perm.getName().toLowerCase(), perm);
	}
}
