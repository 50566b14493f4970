/*
 * Each run checks every online player holding a blaze rod. It casts a ten-block segment from the
 * player's eye along the look direction against every linked portal in the player's world. A hit
 * gets an end-rod particle, and the hit point is then mapped through the matrix from that portal
 * to the next portal chosen for the player, which gets a flame particle. getIntersectionPoint is a
 * separate ray-versus-parallelogram helper that run does not call.
 */
package me.tom.patternportals;

import java.util.List;

import me.tom.patternportals.portal.Portal;
import me.tom.patternportals.portal.PortalRegistry;
import me.tom.sparse.bukkit.BukkitUtils;
import me.tom.sparse.math.Matrix4f;
import me.tom.sparse.math.vector.vec2.Vector2f;
import me.tom.sparse.math.vector.vec3.Vector3f;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Test implements Runnable {

	@Override
	public void run() {
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getItemInHand() == null || p.getItemInHand().getType() != Material.BLAZE_ROD) {
				continue;
			}
			Location loc = p.getEyeLocation();
			World pw = p.getWorld();

			for (List<Portal> linked : PortalRegistry.linked.values()) {
				for (Portal l : linked) {
					// Worlds are compared by reference, so portals in other worlds are skipped
					// before the collision test.
					if (l.getWorld() != pw) continue;
					// Location.add changes the location it is called on, so the eye location is
					// cloned first; the far end is the eye plus the direction scaled by 10.
					Vector3f v = l.getCollisionVector(loc, loc.clone().add(loc.getDirection().multiply(10)));
					if (v != null) {
						pw.spawnParticle(Particle.END_ROD, BukkitUtils.toLocation(pw, v), 0);
						Portal next = PortalRegistry.getNextPortal(l, p);
						// With no next portal there is nothing to map the hit onto, so only the
						// entry marker is shown.
						if (next == null) continue;
						Matrix4f m = l.createMatrix(next);
						Vector3f destn = m.multiply(v);
						pw.spawnParticle(Particle.FLAME, BukkitUtils.toLocation(pw, destn), 0);
					}
				}
			}
		}
	}

	/**
	 * The plane comes from S1, S2 and S3 with normal n, and dR = R1 - R2; t solves n·(R1 + t·dR -
	 * S1) = 0. u and v are projections onto the S1→S2 and S1→S3 edges, divided by their squared
	 * lengths. For example, with S1=(0,0,0), S2=(2,0,0), S3=(0,2,0), R1=(1,1,1) and R2=(1,1,-1):
	 * n=(0,0,4) and ndotdr=8, so t=-0.5, M=(1,1,0) and u=v=0.5, which returns (0.5,-0.5). t has no
	 * bounds, so M can lie beyond either ray point.
	 */
	public static Vector2f getIntersectionPoint(Vector3f R1, Vector3f R2, Vector3f S1, Vector3f S2, Vector3f S3) {
		Vector3f dS21 = S2.clone().subtract(S1);
		Vector3f dS31 = S3.clone().subtract(S1);
		Vector3f n = dS21.cross(dS31);
		Vector3f dR = R1.clone().subtract(R2);
		float ndotdr = n.dot(dR);
		// A near-zero dot product means the ray runs parallel to the plane, so no single hit
		// exists.
		if (Math.abs(ndotdr) < (1e-6f)) {
			return null;
		}
		float t = -n.dot(R1.clone().subtract(S1)) / ndotdr;
		Vector3f M = R1.clone().add(dR.clone().multiply(t));
		Vector3f dMS1 = M.clone().subtract(S1);
		float u = dMS1.dot(dS21) / dS21.dot(dS21);
		float v = dMS1.dot(dS31) / dS31.dot(dS31);
		if (u >= 0f && u <= 1f && v>=0f && v<=1f) {
			return Vector2f.create(1-u, -v);
		} else {
			return null;
		}
	}
}
