/*
 * Emits a short redstone pulse from a portal whenever an entity leaves or arrives through it.
 * startSignal finds redstone wire touching the portal's side blocks and sets it to full power. It
 * adds that wire to a static set, which a shared listener uses to hold the current at 15. The next
 * onTick call clears the set and resets the wire to 0.
 */
package me.tom.patternportals.modifier.impl;

import java.util.HashSet;
import java.util.Set;

import me.tom.patternportals.PatternPortals;
import me.tom.patternportals.UnloadableBlock;
import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;

public class ModifierRedstoneOutput implements IModifier {

    /**
     * Forces full current on any block in maintainSignal so that normal redstone updates don't
     * drain the pulse early.
     */
    private static class RedstoneListener implements Listener{

        @EventHandler
        public void onBlockRedstone(BlockRedstoneEvent e){
            if(maintainSignal.contains(new UnloadableBlock(e.getBlock()))){
                e.setNewCurrent(15);
            }
        }

    }

    static{
        // Runs once, when the class is first loaded, so one listener serves every instance. The
        // plugin instance must already exist at that point.
        Bukkit.getPluginManager().registerEvents(new RedstoneListener(), PatternPortals.getInstance());
    }

    /**
     * The wire blocks this instance powered last. It is null when no pulse is active.
     */
    private Set<Block> outputBlocks;
    /**
     * Counts down in onTick. At 1 the pulse ends on the next tick.
     */
    private int outputTicks;

    /**
     * Shared by all instances and read by the listener.
     */
    private static Set<Block> maintainSignal = new HashSet<>();

    private void stopSignal(){
        if(this.outputBlocks != null){
            // Removed from the shared set first, so the listener stops forcing current before the
            // data is reset.
            maintainSignal.removeAll(outputBlocks);
            for(Block block : outputBlocks){
                // The type is re-checked because a block may have been broken or replaced during
                // the pulse.
                if(block.getType() == Material.REDSTONE_WIRE){
                    if(block.getData() != 0){
                        block.setData((byte)0);
                    }
                }
            }
            this.outputBlocks = null;
        }
    }

    public void startSignal(Portal portal){
        // Ends any pulse still running, so only the newest set of wires is tracked.
        stopSignal();
        this.outputBlocks = getAdjacentRedstone(portal);
        maintainSignal.addAll(outputBlocks);
        for(Block block : this.outputBlocks){
            block.setData((byte)0xF);
        }
        // Set to 1, so the wire stays powered until the next onTick call.
        this.outputTicks = 1;
    }

    @Override
    public void onTeleportFrom(Portal self, Portal to, Entity entity) {
        startSignal(self);
    }

    @Override
    public void onTeleportTo(Portal self, Portal from, Entity entity) {
        startSignal(self);
    }

    @Override
    public void onTick(Portal self) {
        if(this.outputTicks > 0){
            this.outputTicks--;
            if(this.outputTicks == 0){
                stopSignal();
            }
        }
    }

    /**
     * Collects wire touching any of the six faces of each block in the portal's sides. The set
     * drops blocks reached from two frame blocks.
     */
    public Set<Block> getAdjacentRedstone(Portal portal){
        Set<Block> result = new HashSet<>();
        BlockFace[] adjacent = new BlockFace[]{ BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN };
        for(Block[] side : portal.sides){
            for(Block block : side){
                for(BlockFace face : adjacent){
                    Block c = block.getRelative(face);
                    if(c.getType() == Material.REDSTONE_WIRE){
                        result.add(c);
                    }
                }
            }
        }
        return result;
    }

}
