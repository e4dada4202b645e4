// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event {
	private final Entity entity;
	private final Entity damager;
	private double damage;

	public EntityDamageByEntityEvent(Entity damager, Entity entity, double damage) {
		this.entity = entity;
		this.damager = damager;
		this.damage = damage;
	}

	public Entity getEntity() {
		return entity;
	}

	public Entity getDamager() {
		return damager;
	}

	public double getDamage() {
		return damage;
	}

	public void setDamage(double damage) {
		this.damage = damage;
	}
}
