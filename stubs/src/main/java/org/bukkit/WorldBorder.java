// Bukkit stand-in.
package org.bukkit;

public class WorldBorder {
    public double centerX, centerZ, size = 6.0E7;
    public int warningDistance = 5;

    public void setCenter(Location center) {
        centerX = center.x();
        centerZ = center.z();
    }

    public void setSize(double size) { this.size = size; }

    public void setWarningDistance(int distance) { warningDistance = distance; }

    public void reset() {
        centerX = centerZ = 0;
        size = 6.0E7;
        warningDistance = 5;
    }
}
