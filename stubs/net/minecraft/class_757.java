/*
 * Stand-in for the host (Minecraft): the game renderer. It draws nothing; its frame (renderLevel,
 * renderItemInHand) calls the renderer steps that the game would, on plain data, in the game's
 * order. Hurt tilt, view bob, FOV and the spinning effect are plain math on plain fields; the pick
 * finds what is under the crosshair with the world's block and entity raycasts.
 */
package net.minecraft;

import org.joml.Matrix4f;

public class class_757 {

    public final class_4184 camera = new class_4184();
    public class_759 itemInHandRenderer = new class_759();
    public class_897 entityRenderer = new class_897();
    public class_979 wingsLayer = new class_979();
    public final class_11659 collector = new class_11659();
    public final class_4597 bufferSource = new class_4597() {};

    /** Spinning effect time and speed (advanced in method_3182). */
    public float field_55871;
    public float field_55872;

    public float nearPlane = 0.05f;
    public float farPlane = 1024.0f;
    /** FOV for the non-world (hand) pass, and the multiplier the world FOV gets (1 = none). */
    public float handFov = 70.0f;
    public float fovModifier = 1.0f;

    /** Hurt tilt: ticks left of the current hurt, its full length, and its largest angle. */
    public int hurtTime;
    public int hurtDuration = 10;
    public float hurtTiltDegrees = 12.0f;

    /** View bob: distance walked and bob amount, this tick and the last, from the player's moves. */
    public float walkDistance;
    public float prevWalkDistance;
    public float bobAmount;
    public float prevBobAmount;
    private double lastX = Double.NaN;
    private double lastZ = Double.NaN;

    /** Full light, handed to the layers. */
    public int light = 0xF000F0;
    /** Screen overlays the camera is in (null: none). */
    public class_1058 fireOverlay;
    public class_1058 blockOverlay;

    public class_4184 method_19418() {
        return camera;
    }

    /** The projection for drawing the world. */
    public Matrix4f method_22973(float fov) {
        return perspective(fov);
    }

    /** The projection for culling. */
    public Matrix4f method_74751(float fov) {
        return perspective(fov);
    }

    private Matrix4f perspective(float fov) {
        class_310 mc = class_310.method_1551();
        class_1041 window = mc == null ? null : mc.method_22683();
        int width = window == null ? 1 : Math.max(1, window.method_4489());
        int height = window == null ? 1 : Math.max(1, window.method_4506());
        return new Matrix4f().perspective((float) Math.toRadians(fov), (float) width / height, nearPlane, farPlane);
    }

    /** The FOV: the option's value (or handFov) times the modifier, scaled by the FOV effect option. */
    public float method_3196(class_4184 camera, float partialTick, boolean useFovSetting) {
        Options options = options();
        float fov = handFov;
        if (useFovSetting && options != null) fov = options.method_41808().method_41753();
        double effect = options == null ? 1.0 : options.method_42454().method_41753();
        return fov * (float) (1.0 + (fovModifier - 1.0) * effect);
    }

    /** Hurt tilt: a roll that rises and falls over the hurt time, scaled by the damage tilt option. */
    public void method_3198(class_4587 pose, float partialTick) {
        float left = hurtTime - partialTick;
        if (left <= 0f || hurtDuration <= 0) return;
        Options options = options();
        double strength = options == null ? 1.0 : options.method_48974().method_41753();
        float progress = Math.min(1f, left / hurtDuration);
        float angle = (float) (Math.sin(progress * Math.PI) * hurtTiltDegrees * strength);
        pose.method_22907(class_7833.field_40718.rotationDegrees(angle));
    }

    /** View bob: a sway along the walked distance, as large as the bob amount. */
    public void method_3186(class_4587 pose, float partialTick) {
        float walk = prevWalkDistance + (walkDistance - prevWalkDistance) * partialTick;
        float bob = prevBobAmount + (bobAmount - prevBobAmount) * partialTick;
        float phase = walk * (float) Math.PI;
        float sin = (float) Math.sin(phase);
        float cos = (float) Math.cos(phase);
        pose.method_46416(sin * bob * 0.5f, -Math.abs(cos * bob), 0f);
        pose.method_22907(class_7833.field_40718.rotationDegrees(sin * bob * 3f));
        pose.method_22907(class_7833.field_40714.rotationDegrees(Math.abs(cos * bob) * 5f));
    }

    /**
     * What lies under the crosshair, from the player's eyes along its look, into the client's hit
     * result and crosshair entity: the nearest other player within 3 blocks unless a block is
     * nearer, else the first block within 4.5 blocks, else a miss.
     */
    public void pick() {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        class_243 eye = player.method_5836(1f);
        double yaw = Math.toRadians(player.yaw);
        double pitch = Math.toRadians(player.pitch);
        class_243 look = new class_243(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        class_239 block = mc.field_1687.method_17742(new class_3959(eye, eye.method_1019(look.method_1021(4.5)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        class_243 reach = eye.method_1019(look.method_1021(3));
        class_3966 entity = class_1675.method_37226(mc.field_1687, player, eye, reach,
                new class_238(eye, reach).method_1014(1), other -> other != player && other.method_5863(), 0f);
        boolean entityFirst = entity != null && (block.method_17783() == class_239.class_240.field_1333
                || eye.method_1025(entity.method_17784()) < eye.method_1025(block.method_17784()));
        mc.field_1765 = entityFirst ? entity : block;
        mc.field_1692 = entityFirst ? entity.entity : null;
    }

    /** One tick: hurt time runs down, the walk/bob follow the player, the spin follows its nausea. */
    public void method_3182() {
        if (hurtTime > 0) hurtTime--;
        class_310 mc = class_310.method_1551();
        class_746 player = mc == null ? null : mc.field_1724;
        prevWalkDistance = walkDistance;
        prevBobAmount = bobAmount;
        if (player == null) {
            field_55872 = 0f;
            return;
        }
        double x = player.method_23317();
        double z = player.method_23321();
        float step = Double.isNaN(lastX) ? 0f : (float) Math.hypot(x - lastX, z - lastZ);
        lastX = x;
        lastZ = z;
        walkDistance += step;
        float target = player.method_24828() ? Math.min(step, 0.1f) : 0f;
        bobAmount += (target - bobAmount) * 0.4f;

        Options options = options();
        double scale = options == null ? 1.0 : options.method_42453().method_41753();
        field_55872 = player.method_66279(class_1294.field_5916, 1f) * (float) scale;
        field_55871 += field_55872;
    }

    /**
     * One frame of the world, drawing nothing: camera, FOV, projections, hurt tilt and bob, the level
     * renderer's section update, each player's render state and wings layer, the screen overlays.
     */
    public void renderLevel(float partialTick) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null) return;
        class_746 player = mc.field_1724;
        Options options = options();
        CameraType view = options == null ? null : options.method_31044();
        boolean firstPerson = view == null || view.method_31034();
        if (player != null) camera.update(player, !firstPerson, view == CameraType.THIRD_PERSON_FRONT, partialTick);

        float fov = method_3196(camera, partialTick, true);
        method_74751(fov);
        method_22973(fov);
        class_4587 pose = new class_4587();
        method_3198(pose, partialTick);
        if (options == null || options.method_42448().method_41753()) method_3186(pose, partialTick);

        if (mc.levelRenderer != null) mc.levelRenderer.method_3269();

        class_4587 world = new class_4587();
        for (class_742 other : mc.field_1687.method_18456()) {
            // The camera's own player is not drawn while the camera is inside it.
            if (other == player && firstPerson) continue;
            class_10034 state = new class_10034();
            entityRenderer.method_62354(other, state, partialTick);
            world.method_22903();
            class_243 eye = camera.position;
            world.method_46416((float) (state.x - eye.field_1352), (float) (state.y - eye.field_1351),
                    (float) (state.z - eye.field_1350));
            wingsLayer.method_17161(world, collector, light, state, state.bodyRot, state.xRot);
            world.pop();
        }

        if (player != null && firstPerson) {
            class_4587 screen = new class_4587();
            if (blockOverlay != null) class_4603.method_23068(blockOverlay, screen, bufferSource);
            if (player.method_5799()) class_4603.method_23069(mc, screen, bufferSource);
            if (fireOverlay != null) class_4603.method_23070(screen, bufferSource, fireOverlay);
        }
    }

    /** The first-person hands: hurt tilt and bob, then the item-in-hand renderer. */
    public void renderItemInHand(float partialTick) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;
        Options options = options();
        if (options != null && (!options.method_31044().method_31034() || options.field_1842)) return;
        class_4587 pose = new class_4587();
        method_3198(pose, partialTick);
        if (options == null || options.method_42448().method_41753()) method_3186(pose, partialTick);
        itemInHandRenderer.method_22976(partialTick, pose, collector, mc.field_1724, light);
    }

    private static Options options() {
        class_310 mc = class_310.method_1551();
        return mc == null ? null : mc.field_1690;
    }
}
