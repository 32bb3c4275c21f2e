/*
 * Predicts where the player's used or held projectile will travel and draws that path as a 2D
 * screen overlay. shouldRender runs first each frame: it picks the item, builds a Shot with start,
 * velocity, gravity and drag, then steps it tick by tick into the shared static sample arrays
 * until it hits a block or entity, falls below the world floor margin or reaches the step limit.
 * render later projects those stored points to the screen and draws either a layered trail or a
 * line with dots, plus an optional landing marker. render relies on count and landed left by the
 * last shouldRender call, so the two must run in that order within a frame.
 */
package dev.szero.render;

import dev.szero.module.impl.PredictionModule;

import imgui.ImDrawList;
import imgui.ImGui;

import net.minecraft.class_1041;
import net.minecraft.class_1268;
import net.minecraft.class_1675;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1771;
import net.minecraft.class_1776;
import net.minecraft.class_1779;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1823;
import net.minecraft.class_1835;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3966;
import net.minecraft.class_4537;
import net.minecraft.class_746;
import net.minecraft.class_9239;
import net.minecraft.class_9278;
import net.minecraft.class_9334;

public final class PredictionRenderer {
   private PredictionRenderer() {}

   /**
    * Caps both the number of simulated ticks and the sample arrays; shouldRender clamps the
    * module's step setting to this value.
    */
   private static final int MAX_SAMPLES = 420;

   /**
    * World-space sample positions: index 0 is the shot start, each later index is one simulated
    * tick, and the last entry is the hit point when the path landed.
    */
   private static final double[] SX = new double[MAX_SAMPLES];
   private static final double[] SY = new double[MAX_SAMPLES];
   private static final double[] SZ = new double[MAX_SAMPLES];
   /**
    * Screen positions that are valid only where SEEN is true for the same index; unseen entries
    * keep values from earlier frames.
    */
   private static final float[] PX = new float[MAX_SAMPLES];
   private static final float[] PY = new float[MAX_SAMPLES];
   private static final boolean[] SEEN = new boolean[MAX_SAMPLES];
   /**
    * Per-sample screen-space unit normals, filled by buildNormals and used to offset the edges of
    * the trail quads.
    */
   private static final float[] NX = new float[MAX_SAMPLES];
   private static final float[] NY = new float[MAX_SAMPLES];

   /**
    * Samples whose projected depth is below this count as unseen, which drops points too close to
    * the camera.
    */
   private static final float MIN_DEPTH = 0.12f;

   /**
    * One entry per trail pass, drawn in order from widest to thinnest; the first two are glow
    * passes scaled by the glow setting, and the last uses a whitened colour.
    */
   private static final float[] LAYER_WIDTH = {5.0f, 2.6f, 1.0f, 0.34f};
   private static final float[] LAYER_ALPHA = {0.10f, 0.20f, 0.90f, 0.60f};

   /**
    * count is the number of valid samples and landed tells whether the path ended on a hit;
    * shouldRender rewrites both every call and render only reads them.
    */
   private static int count;
   private static boolean landed;

   /**
    * Resets the shared samples before any early return, so a skipped frame leaves count at 0 and
    * render draws nothing. Returns true only when at least two samples, one drawable segment,
    * exist.
    */
   public static boolean shouldRender() {
      count = 0;
      landed = false;
      PredictionModule module = PredictionModule.active();
      class_310 mc = class_310.method_1551();
      if (module == null || mc.field_1687 == null || mc.field_1724 == null || mc.field_1690 == null)
         return false;
      // When method_31044 returns an object whose method_31034 check is false, prediction is off
      // unless the module is in only-while-using mode.
      if (mc.field_1690.method_31044() != null && !mc.field_1690.method_31044().method_31034()
            && !module.onlyWhileUsing())
         return false;

      Shot shot = resolve(mc.field_1724, module);
      if (shot == null)
         return false;
      // With a step setting of 0 or 1 the simulation loop never runs, count stays 1 and nothing is
      // rendered.
      simulate(mc, shot, Math.min(module.steps.getInt(), MAX_SAMPLES));
      return count >= 2;
   }

   // arrowOrder: position advances before drag and gravity are applied (arrow-like projectiles)
   private record Shot(class_243 start, class_243 velocity, double gravity, double drag, boolean arrowOrder) {}

   private static final double EYE_DROP = 0.10;

   /**
    * Takes the stack in use while an item is being used; otherwise the main-hand stack, falling
    * back to the class_1268.field_5810 hand when the main item is not supported. Each item class
    * then sets speed, drag, gravity, pitch offset, start drop and update order; a disabled toggle
    * or an unknown item returns null.
    */
   private static Shot resolve(class_746 player, PredictionModule module) {
      boolean usingItem = player.method_6115();
      class_1799 stack;
      if (usingItem) {
         stack = player.method_6030();
      } else {
         // In only-while-using mode nothing is predicted unless an item is currently in use.
         if (module.onlyWhileUsing())
            return null;
         stack = player.method_6047();
         if (!supported(stack.method_7909()))
            stack = player.method_5998(class_1268.field_5810);
      }
      if (stack == null || stack.method_7960())
         return null;
      class_1792 item = stack.method_7909();

      float speed;
      double drag = 0.99;
      double gravity;
      boolean arrowOrder;
      float pitchOffset = 0.0f;
      double eyeDrop = EYE_DROP;
      boolean inheritVelocity = true;

      if (item instanceof class_1753) {
         if (!module.bow.isOn())
            return null;
         // When nothing is being used a pull of 20 ticks is assumed. Because speed is charge times
         // 3, a charge below 0.05 gives a speed under 0.15 and no prediction.
         int pull = usingItem ? player.method_6048() : 20;
         float charge = class_1753.method_7722(pull);
         speed = charge * 3.0f;
         if (speed < 0.15f)
            return null;
         gravity = 0.05;
         arrowOrder = true;
      } else if (item instanceof class_1764) {
         // Crossbows need method_7781 to be true for the stack, and their shots never add the
         // player's own motion.
         if (!module.bow.isOn() || !class_1764.method_7781(stack))
            return null;
         inheritVelocity = false;
         // A loaded firework flies straight: no gravity, drag 1.0, and it starts FIREWORK_DROP
         // below the eye.
         if (loadedFirework(stack)) {
            speed = CROSSBOW_FIREWORK_POWER;
            gravity = 0.0;
            drag = 1.0;
            eyeDrop = FIREWORK_DROP;
            arrowOrder = false;
         } else {
            speed = CROSSBOW_ARROW_POWER;
            gravity = 0.05;
            arrowOrder = true;
         }
      } else if (item instanceof class_1835) {
         if (!module.trident.isOn())
            return null;
         speed = 2.5f;
         gravity = 0.05;
         arrowOrder = true;
      } else if (item instanceof class_9239) {
         if (!module.trident.isOn())
            return null;
         // No gravity, no drag and a start exactly at eye height, so this path is a straight line
         // from the eye.
         speed = class_9239.field_55047;
         gravity = 0.0;
         drag = 1.0;
         eyeDrop = 0.0;
         arrowOrder = false;
      } else if (item instanceof class_4537) {
         if (!module.throwables.isOn())
            return null;
         speed = class_4537.field_55046;
         // The pitch offset only enters the vertical component, so -20 aims the throw 20 degrees
         // higher than the view while the horizontal parts still use the real pitch before
         // normalising.
         pitchOffset = -20.0f;
         gravity = 0.05;
         arrowOrder = false;
      } else if (item instanceof class_1779) {
         if (!module.throwables.isOn())
            return null;
         speed = 0.7f;
         pitchOffset = -20.0f;
         gravity = 0.07;
         arrowOrder = false;
      } else if (item instanceof class_1776 || item instanceof class_1823
            || item instanceof class_1771) {
         if (!module.throwables.isOn())
            return null;
         speed = class_1776.field_55033;
         gravity = 0.03;
         arrowOrder = false;
      } else {
         return null;
      }

      // The partial tick interpolates rotation and eye position so the start matches the rendered
      // camera.
      float partial = class_310.method_1551().method_61966().method_60637(true);
      float yaw = player.method_5705(partial);
      float pitch = player.method_5695(partial);
      // Builds a direction from yaw and pitch in degrees converted to radians. For example, yaw 0
      // and pitch 0 give (0, 0, 1), which after normalising and scaling becomes (0, 0, 2.5) for a
      // class_1835 shot.
      double dx = -class_3532.method_15374(yaw * 0.017453292f) * class_3532.method_15362(pitch * 0.017453292f);
      double dy = -class_3532.method_15374((pitch + pitchOffset) * 0.017453292f);
      double dz = class_3532.method_15362(yaw * 0.017453292f) * class_3532.method_15362(pitch * 0.017453292f);
      class_243 velocity = new class_243(dx, dy, dz).method_1029().method_1021(speed);

      // Adds the player's movement; the vertical part is added only while method_24828 is false.
      if (inheritVelocity) {
         class_243 move = player.method_60478();
         velocity = velocity.method_1031(move.field_1352, player.method_24828() ? 0.0 : move.field_1351,
               move.field_1350);
      }

      class_243 start = player.method_5836(partial).method_1023(0.0, eyeDrop, 0.0);
      return new Shot(start, velocity, gravity, drag, arrowOrder);
   }

   private static final double FIREWORK_DROP = 0.15;
   /**
    * Reads the field_49649 component as class_9278 and checks that it contains
    * class_1802.field_8639; a missing component counts as not loaded.
    */
   private static boolean loadedFirework(class_1799 stack) {
      class_9278 charged = (class_9278) stack.method_58694(class_9334.field_49649);
      return charged != null && charged.method_57438(class_1802.field_8639);
   }

   /**
    * Must list the same item classes that resolve handles, since it decides whether the main hand
    * is used or the other hand is tried.
    */
   private static boolean supported(class_1792 item) {
      return item instanceof class_1753 || item instanceof class_1764 || item instanceof class_1835
            || item instanceof class_9239 || item instanceof class_4537
            || item instanceof class_1779 || item instanceof class_1776
            || item instanceof class_1823 || item instanceof class_1771;
   }

   private static final float CROSSBOW_ARROW_POWER = 3.15f;
   private static final float CROSSBOW_FIREWORK_POWER = 1.6f;

   /**
    * Appends one sample per tick. Arrow order moves by the current velocity and then applies drag
    * and gravity; the other order applies gravity and drag first. Example: with zero vertical
    * speed and gravity 0.05, arrow order moves 0 then sets vy to -0.05, while the other order
    * moves by -0.0495 at once.
    */
   private static void simulate(class_310 mc, Shot shot, int limit) {
      class_243 pos = shot.start();
      class_243 vel = shot.velocity();
      SX[0] = pos.field_1352; SY[0] = pos.field_1351; SZ[0] = pos.field_1350;
      count = 1;

      for (int tick = 1; tick < limit; tick++) {
         class_243 next;
         if (shot.arrowOrder()) {
            next = pos.method_1019(vel);
            vel = vel.method_1021(shot.drag());
            vel = new class_243(vel.field_1352, vel.field_1351 - shot.gravity(), vel.field_1350);
         } else {
            vel = new class_243(vel.field_1352, vel.field_1351 - shot.gravity(), vel.field_1350);
            vel = vel.method_1021(shot.drag());
            next = pos.method_1019(vel);
         }

         // Block hit along this tick's segment from pos to next.
         class_239 block = mc.field_1687.method_17742(new class_3959(pos, next, class_3959.class_3960.field_17558,
               class_3959.class_242.field_1348, mc.field_1724));

         // The entity search box is the segment's box grown by 1 on every side; the filter skips
         // the player and entities failing method_5863 or method_49108.
         class_238 sweep = new class_238(pos, next).method_1014(1.0D);
         class_3966 entity = class_1675.method_37226(mc.field_1687, mc.field_1724, pos, next, sweep,
               ent -> ent != mc.field_1724 && ent.method_5863() && ent.method_49108(), 0.3f);

         // The entity wins when there is no block hit, the block result is of type field_1333, or
         // the entity point is nearer to pos by squared distance.
         class_239 hit = block;
         if (entity != null && (block == null || block.method_17783() == class_239.class_240.field_1333
               || pos.method_1025(entity.method_17784()) < pos.method_1025(block.method_17784())))
            hit = entity;

         // A real hit stores the hit point as the final sample and sets landed, which is the only
         // way the landing marker can appear.
         if (hit != null && hit.method_17783() != class_239.class_240.field_1333) {
            class_243 at = hit.method_17784();
            SX[count] = at.field_1352; SY[count] = at.field_1351; SZ[count] = at.field_1350;
            count++;
            landed = true;
            return;
         }

         pos = next;
         SX[count] = pos.field_1352; SY[count] = pos.field_1351; SZ[count] = pos.field_1350;
         count++;
         // Stops once the path is 8 below method_31607, without setting landed.
         if (pos.field_1351 < mc.field_1687.method_31607() - 8)
            return;
      }
   }

   /**
    * Projects every sample, then draws only between two consecutive seen samples, so points behind
    * or too close to the camera break the path instead of drawing stray edges.
    */
   public static void render(class_1041 window) {
      PredictionModule module = PredictionModule.active();
      if (module == null || count < 2 || window == null)
         return;
      class_310 mc = class_310.method_1551();

      int projected = 0;
      for (int i = 0; i < count; i++) {
         WorldProjection.Point p = WorldProjection.project(mc, window, SX[i], SY[i], SZ[i]);
         SEEN[i] = p.visible && p.depth >= MIN_DEPTH;
         if (SEEN[i]) {
            PX[i] = p.x;
            PY[i] = p.y;
            projected++;
         }
      }
      if (projected < 2)
         return;

      ImDrawList draw = ImGui.getBackgroundDrawList();
      // Splits the setting into RGB and alpha. An alpha byte of 0 to 2, for example 2/255 ≈ 0.008,
      // falls at or below 0.01 and is treated as fully opaque.
      int rgb = module.color.getArgb() & 0xFFFFFF;
      float alpha = ((module.color.getArgb() >>> 24) & 0xFF) / 255.0f;
      if (alpha <= 0.01f)
         alpha = 1.0f;
      float width = module.thickness.getFloat();
      boolean fade = module.fade.isOn();

      if (module.drawTrail()) {
         buildNormals();
         drawTrail(draw, module, rgb, alpha, width, fade);
      } else {
         boolean line = module.drawLine();
         boolean dots = module.drawDots();
         for (int i = 1; i < count; i++) {
            if (!SEEN[i - 1] || !SEEN[i])
               continue;
            // With fade, opacity falls toward 25% of the base. For example, with count 100 and i
            // 99, t is 0.99 and the factor is 1 - 0.7425 = 0.2575.
            float t = (float) i / count;
            float a = fade ? alpha * (1.0f - t * 0.75f) : alpha;
            if (line)
               draw.addLine(PX[i - 1], PY[i - 1], PX[i], PY[i], Theme.col(rgb, a), width);
            // Dots go on every fourth sample only.
            if (dots && i % 4 == 0)
               draw.addCircleFilled(PX[i], PY[i], Math.max(1.0f, width * 0.8f), Theme.col(rgb, a));
         }
      }

      // The landing marker needs a hit ending and a visible final point.
      if (module.landing.isOn() && landed && SEEN[count - 1])
         drawLanding(draw, mc, window, module, rgb, alpha, width);
   }

   /**
    * For each seen sample, takes the direction between its seen neighbours (or itself at a gap)
    * and turns it 90 degrees into a unit normal. Example: direction (3, 4) with length 5 gives
    * (-0.8, 0.6). An isolated point has zero length and falls back to (0, 1).
    */
   private static void buildNormals() {
      for (int i = 0; i < count; i++) {
         if (!SEEN[i])
            continue;
         int a = (i > 0 && SEEN[i - 1]) ? i - 1 : i;
         int b = (i + 1 < count && SEEN[i + 1]) ? i + 1 : i;
         float dx = PX[b] - PX[a];
         float dy = PY[b] - PY[a];
         float len = (float) Math.sqrt(dx * dx + dy * dy);
         if (len < 0.0001f) {
            NX[i] = 0.0f;
            NY[i] = 1.0f;
         } else {
            NX[i] = -dy / len;
            NY[i] = dx / len;
         }
      }
   }

   /**
    * Draws each segment once per layer as a quad spanning plus and minus the half-width along the
    * normals at both ends, so neighbouring quads share edges. Glow layers scale width by 1 +
    * (LAYER_WIDTH - 1) * glow: with glow 0.5, layer 0 is 3 times wide at alpha 0.05. With glow 0
    * their alpha is 0 and the 0.004 cut skips them.
    */
   private static void drawTrail(ImDrawList draw, PredictionModule module, int rgb, float alpha,
         float width, boolean fade) {
      float glow = module.glow.getFloat();
      int lift = Theme.mixRgb(rgb, 0xFFFFFF, 0.75f);
      // The floor of 1 avoids division by zero, and t runs from 0 at the start to 1 at the end.
      float span = Math.max(1, count - 1);

      for (int layer = 0; layer < LAYER_WIDTH.length; layer++) {
         boolean isGlow = layer < 2;
         float widthMul = isGlow ? 1.0f + (LAYER_WIDTH[layer] - 1.0f) * glow : LAYER_WIDTH[layer];
         float layerAlpha = isGlow ? LAYER_ALPHA[layer] * Math.min(1f, glow) : LAYER_ALPHA[layer];
         if (layerAlpha <= 0.004f)
            continue;
         int colour = (layer == LAYER_WIDTH.length - 1) ? lift : rgb;

         for (int i = 1; i < count; i++) {
            if (!SEEN[i - 1] || !SEEN[i])
               continue;
            float t0 = (i - 1) / span;
            float t1 = i / span;
            float h0 = halfWidth(width, widthMul, t0);
            float h1 = halfWidth(width, widthMul, t1);

            // With fade, the last segment keeps 45% opacity.
            float a = fade ? (1.0f - t1 * 0.55f) : 1.0f;
            int col = Theme.col(colour, alpha * layerAlpha * a);

            draw.addQuadFilled(
                  PX[i - 1] + NX[i - 1] * h0, PY[i - 1] + NY[i - 1] * h0,
                  PX[i] + NX[i] * h1, PY[i] + NY[i] * h1,
                  PX[i] - NX[i] * h1, PY[i] - NY[i] * h1,
                  PX[i - 1] - NX[i - 1] * h0, PY[i - 1] - NY[i - 1] * h0,
                  col);
         }
      }
   }

   /**
    * Tapers to 65% of the width at the end, never below 0.65 px. Example: base 2, multiplier 1, t
    * 0 gives 1.0; t 1 gives 0.65.
    */
   private static float halfWidth(float base, float widthMul, float t) {
      return Math.max(0.65f, base * widthMul * (1.0f - t * 0.35f) * 0.5f);
   }

   /**
    * Estimates the on-screen radius by projecting points offset by landingSize along x and z and
    * keeping the larger distance. Draws a translucent disc, three rings each 16% larger and
    * fainter, and a white centre dot.
    */
   private static void drawLanding(ImDrawList draw, class_310 mc, class_1041 window, PredictionModule module,
         int rgb, float alpha, float width) {
      int last = count - 1;
      float x = PX[last];
      float y = PY[last];

      double radius = module.landingSize.get().doubleValue();
      float projectedRadius = 0.0f;

      WorldProjection.Point px = WorldProjection.project(mc, window, SX[last] + radius, SY[last], SZ[last]);
      if (px.visible)
         projectedRadius = distance(px.x - x, px.y - y);
      WorldProjection.Point pz = WorldProjection.project(mc, window, SX[last], SY[last], SZ[last] + radius);
      if (pz.visible)
         projectedRadius = Math.max(projectedRadius, distance(pz.x - x, pz.y - y));

      // If neither offset point was visible the radius is 0 here and becomes 3; the upper bound is
      // a quarter of method_4506.
      projectedRadius = clamp(projectedRadius, 3.0f, window.method_4506() * 0.25f);

      draw.addCircleFilled(x, y, projectedRadius, Theme.col(rgb, alpha * 0.22f));
      for (int ring = 0; ring < 3; ring++) {
         float r = projectedRadius * (1.0f + ring * 0.16f);
         float a = alpha * (0.9f - ring * 0.3f);
         draw.addCircle(x, y, r, Theme.col(rgb, a), 24, Math.max(1.0f, width * (0.9f - ring * 0.2f)));
      }
      draw.addCircleFilled(x, y, Math.max(1.5f, projectedRadius * 0.16f), Theme.col(0xFFFFFF, alpha * 0.9f));
   }

   private static float clamp(float value, float min, float max) {
      return value < min ? min : Math.min(value, max);
   }

   private static float distance(float dx, float dy) {
      return (float) Math.sqrt(dx * dx + dy * dy);
   }
}
