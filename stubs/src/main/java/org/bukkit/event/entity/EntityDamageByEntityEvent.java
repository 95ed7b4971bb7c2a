// Bukkit stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity entity, double damage) {
        // The cause is fixed to ENTITY_ATTACK, while Bukkit takes it as an argument.
        super(entity, DamageCause.ENTITY_ATTACK, damage);
        this.damager = damager;
    }

    public Entity getDamager() { return damager; }
}
