/* Stand-in for the host (Minecraft): the entity renderer. It fills a render state from the entity; it draws nothing. */
package net.minecraft;

public class class_897 {

    /** Fills the state: the entity's interpolated position, and for a player its body yaw and pitch. */
    public void method_62354(class_1297 entity, class_10017 state, float partialTick) {
        state.partialTick = partialTick;
        if (entity instanceof class_742 player) {
            class_243 pos = player.method_30950(partialTick);
            state.x = pos.field_1352;
            state.y = pos.field_1351;
            state.z = pos.field_1350;
            if (state instanceof class_10034 playerState) {
                playerState.bodyRot = player.field_6220 + (player.field_6283 - player.field_6220) * partialTick;
                playerState.xRot = player.method_36455();
            }
        }
    }
}
