/*
 * Queues and plays short-lived screen effects and floating labels, each stored as a six-short
 * record in one of two static Vectors that the add methods append to and the per-frame passes
 * consume. drawEffects walks the effects queue from the end each frame. It draws or queues the
 * sprite for each record's type, advances the frame counter kept in slot 3 and removes the record
 * when its run ends. Several types also move, test overlap with the player or enemies, and change
 * health, money, energy and states in the game state reached through GameCanvas. setupRing
 * precomputes sixteen direction velocities that the ring type uses to spawn sparks, which
 * drawSparks moves and draws, while updateParticles runs a similar loop over damage numbers and
 * labels. Because both queues are static, records added through any instance or the static helpers
 * land in the same lists.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EffectManager {
   /**
    * Gate for the type 17 effect: triggerFlash queues one only while this is 1 and clears it, and
    * type 17 sets it back to 1 when it finishes, so at most one is queued through the trigger
    * methods at a time. As a static byte it starts at 0, so nothing is queued until it is set to
    * 1.
    */
   public static byte flashPending;
   static Vector pool = new Vector();
   // Queued screen effects, each entry is {type, x, y, frame, dir, layer or damage}
   static Vector effects = new Vector();
   // Queued floating numbers and labels, same layout as the effects
   static Vector particles = new Vector();
   /**
    * Frame and coordinate tables handed to Collision.drawFrame for type 5 darts and for every ring
    * spark in drawSparks.
    */
   public short[][] dartCoords;
   public short[][] dartFrames;
   /**
    * Indexed by effect type number, so slot 6 holds the tables for type 6. Thirty slots cover
    * types 0 to 29, but only the types that draw through these arrays read their slot.
    */
   public short[][][] spriteCoords = new short[30][][];
   public short[][][] spriteFrames = new short[30][][];
   private GameCanvas game;
   /**
    * Set together by startShake, which accepts a new shake only while shakeFrames is zero or less.
    */
   int shakeFrames;
   int shakeAmount;
   /**
    * Origin that drawSparks adds to each spark's offset, so a later setupRing call also shifts
    * sparks that are already in flight.
    */
   private short ringX;
   private short ringY;
   /**
    * Spark speed in 1/1024 pixel units per frame; 20480 is 20 pixels per frame once drawSparks
    * divides by 1024.
    */
   private int radius;
   /**
    * Per-direction step {dx, dy} in 1/1024 pixel units, filled by setupRing. Until setupRing runs
    * every entry is zero, so sparks would not move.
    */
   private int[][] velocities = new int[16][2];
   /**
    * Cleared when a type 20 or 21 animation finishes.
    */
   private byte animating;
   /**
    * Live ring sparks, each a PriceEntry reused as a record: cost is the x offset, smsCount the y
    * offset, tariff the direction index into velocities, and type the frame counter.
    */
   private Vector sparks = new Vector();

   public EffectManager() {
      // GameCanvas.instance is read once here, so this object keeps whatever canvas existed when
      // it was constructed.
      this.game = GameCanvas.instance;
   }

   /**
    * Appends a fresh record with no limit and no duplicate check. The record is drawn on the next
    * drawEffects pass, not on the pass that is running when it is added.
    */
   public static void addEffect(short type, short x, short y, short frame, short dir, short layer) {
      short[] entry;
      entry = new short[6];
      entry[0] = type;
      entry[1] = x;
      entry[2] = y;
      entry[3] = frame;
      entry[4] = dir;
      entry[5] = layer;
      effects.addElement(entry);
   }

   /**
    * Always builds a type 16 record whose frame starts at 0, because type 16 indexes its
    * four-entry offset tables by the frame counter.
    */
   public static void addShortEffect(short x, short y, short frame, short dir, short layer) {
      short[] entry;
      entry = new short[6];
      entry[0] = 16;
      entry[1] = x;
      entry[2] = y;
      entry[3] = 0;
      entry[4] = 0;
      entry[5] = layer;
      effects.addElement(entry);
   }

   /**
    * A running shake is never extended or replaced; the request is dropped until shakeFrames falls
    * back to zero.
    */
   public final void startShake(int frames, int amount) {
      if(this.shakeFrames > 0) {
         return;
      } else {
         this.shakeFrames = frames;
         this.shakeAmount = amount;
         return;
      }
   }

   /**
    * Type 11 drifts sideways by frame times dir while it lasts three frames.
    */
   public final void addBurst(short frame, short x, short y, short dir, short layer) {
      addEffect((short)11, x, y, frame, dir, layer);
   }

   /**
    * Layer 9999 puts the type 17 record above the other layers used here.
    */
   public final void triggerFlash(short layer) {
      if(flashPending == 1) {
         addEffect((short)17, (short)0, (short)0, (short)0, (short)0, (short)9999);
         flashPending = 0;
      }
   }

   /**
    * Places the spark origin, queues the type 23 emitter at layer 100, and rebuilds the velocity
    * table. The emitter itself draws nothing; it only spawns sparks while it runs.
    */
   public final void setupRing(int x, int y, int layer) {
      this.ringX = (short)x;
      this.ringY = (short)y;
      addEffect((short)23, (short)0, (short)0, (short)0, (short)0, (short)100);
      // 16.16 fixed-point sine and cosine for 16 directions, scaled by the radius
      long[] sin = new long[16];
      long[] cos = new long[16];
      long one = 65536L;
      this.radius = 20480;
      sin[0] = 0L;
      // The five entries are the first quadrant in 22.5-degree steps; the loops below mirror them
      // to fill the other three quadrants.
      sin[1] = 25079L;
      sin[2] = 46340L;
      sin[3] = 60547L;
      sin[4] = 65536L;

      // Cosine in the first quadrant is sine read backwards, so cos[0] equals sin[4], which is
      // 65536.
      for(int k = 0; k < 5; ++k) {
         cos[k] = sin[4 - k];
      }

      // Second quadrant: sine mirrors around index 4 and cosine changes sign, so at 135 degrees
      // (index 6) sin[6] = sin[2] = 46340 and cos[6] = -cos[2] = -46340. Index 4 is written again,
      // but cos[4] is zero, so the sign change leaves it unchanged.
      for(int k = 4; k < 9; ++k) {
         sin[k] = sin[8 - k];
         cos[k] = -cos[8 - k];
      }

      // Third quadrant: both values are negated copies from half a turn earlier, so index 8 gets
      // cos = -65536 and sin = 0. The quadrant loops must run in this order, because each one
      // reads entries filled by the loop before it.
      for(int k = 8; k < 13; ++k) {
         sin[k] = -sin[k - 8];
         cos[k] = -cos[k - 8];
      }

      // Fourth quadrant: sine is negated and mirrored around 16 and cosine is only mirrored, so
      // index 12 gets sin = -65536 and cos = cos[4] = 0.
      for(int k = 12; k < 16; ++k) {
         sin[k] = -sin[16 - k];
         cos[k] = cos[16 - k];
      }

      // The product is formed as a long before dividing by 65536 to avoid losing precision. For
      // index 2, 20480 * 46340 / 65536 is 14481, about 14 pixels per frame on each axis.
      for(int k = 0; k < 16; ++k) {
         this.velocities[k][0] = (int)(this.radius * cos[k] / one);
         this.velocities[k][1] = (int)(this.radius * sin[k] / one);
      }
   }

   /**
    * The frame slot always starts at 0, whatever frame is passed, because every particle type
    * counts its own lifetime from zero.
    */
   public static void addParticle(short type, short x, short y, short frame, short value, short layer) {
      short[] entry;
      entry = new short[6];
      entry[0] = type;
      entry[1] = x;
      entry[2] = y;
      entry[3] = 0;
      entry[4] = value;
      entry[5] = layer;
      particles.addElement(entry);
   }

   public final void addSpark(byte kind, short x, short y, short dir, short layer) {
      addEffect((short)11, x, y, (short)0, dir, layer);
   }

   /**
    * Type 4 is a travelling projectile, and the value in slot 5 is subtracted from the player's
    * health when it hits.
    */
   public final void addPuff(short x, short y, short dir, short damage) {
      addEffect((short)4, x, y, (short)0, dir, damage);
   }

   /**
    * Type 2 draws one frame and is removed on the same pass, so the caller must queue it again
    * each frame to animate it.
    */
   public final void addHit(byte frame, short x, short y, byte dir, short layer) {
      addEffect((short)2, x, y, frame, dir, layer);
   }

   /**
    * Type 8 also lasts a single pass, drawn with sheet 8.
    */
   public final void addBlood(byte frame, short x, short y, byte dir, short layer) {
      addEffect((short)8, x, y, frame, dir, layer);
   }

   /**
    * Type 10 runs three frames, each drawing two pieces through drawFlame.
    */
   public final void addFlame(short x, short y, byte dir, short layer) {
      addEffect((short)10, x, y, (short)0, dir, layer);
   }

   /**
    * Type 0 draws one frame from sheet 0 and is removed on the same pass.
    */
   public final void addBeam(byte frame, short x, short y, byte dir, short layer) {
      addEffect((short)0, x, y, frame, dir, layer);
   }

   /**
    * Type 1 travels 16 pixels per frame for up to 16 frames and subtracts its slot 5 value from
    * the player's health on contact.
    */
   public final void addStrike(short x, short y, byte dir, short damage) {
      addEffect((short)1, x, y, (short)0, dir, damage);
   }

   /**
    * Type 12 queues image 85 with the given frame and lasts one pass.
    */
   public final void addPop(byte frame, short x, short y, short layer) {
      addEffect((short)12, x, y, frame, (short)0, layer);
   }

   /**
    * The direction slot is stored as 0, so type 9 is always drawn unflipped.
    */
   public final void addCloud(byte frame, short x, short y, byte dir, short layer) {
      addEffect((short)9, x, y, frame, (short)0, layer);
   }

   /**
    * Type 13 checks for a hit only on frames 2 to 5 and is removed after every pass, so the caller
    * supplies each frame.
    */
   public final void addSlash(byte frame, short x, short y, byte dir, short damage) {
      addEffect((short)13, x, y, frame, dir, damage);
   }

   /**
    * Type 15 runs seven frames and checks for a hit once, on frame 5.
    */
   public final void addCrack(short kind, short x, short y, short damage) {
      addEffect((short)15, x, y, (short)0, (short)0, damage);
   }

   /**
    * Types 20 and 21 share one five-step clip animation in drawEffects.
    */
   public final void addDust(short x, short y, short dir, short layer) {
      addEffect((short)20, x, y, (short)0, dir, layer);
   }

   public final void addSmoke(short x, short y, short dir, short layer) {
      addEffect((short)21, x, y, (short)0, dir, layer);
   }

   /**
    * Type 25 follows the player's current position rather than the x and y stored in the record.
    */
   public final void addGlow(short x, short y, short layer) {
      addEffect((short)25, x, y, (short)0, (short)0, layer);
   }

   /**
    * Particle type 0 is a number that rises 14 pixels per frame; value is the number shown.
    */
   public final void addRing(short x, short y, short value, short layer) {
      addParticle((short)0, x, y, (short)0, value, layer);
   }

   /**
    * Forces layer 1000, whatever layer is passed, for the bouncing type 1 number.
    */
   public final void addFastRing(short x, short y, short value, short layer) {
      addParticle((short)1, x, y, (short)0, value, (short)1000);
   }

   public final void triggerFlashOnce(short layer) {
      if(flashPending == 1) {
         addEffect((short)17, (short)0, (short)0, (short)0, (short)0, (short)9999);
         flashPending = 0;
      }
   }

   /**
    * The int arguments are narrowed to short, so coordinates outside the short range wrap.
    */
   public final void addCharge(int x, int y, int layer) {
      addEffect((short)24, (short)x, (short)y, (short)0, (short)0, (short)layer);
   }

   /**
    * Runs one step of every queued effect. The loop goes from the last index down, so removing
    * record i never shifts a record that is still to be visited. Records appended during the pass
    * land past the starting index and wait for the next pass.
    */
   public final void drawEffects(Graphics g) {
      if(effects.size() == 0) {
         return;
      }

      for(int i = effects.size() - 1; i >= 0; i--) {
         short[] fx;
         // fx is the live record, so writes to fx[...] persist between frames, while x, y, frame,
         // dir and layer are copies taken before this pass changes anything.
         short type = (fx = (short[])effects.elementAt(i))[0];
         short x = fx[1];
         short y = fx[2];
         short frame = fx[3];
         short dir = fx[4];
         short layer = fx[5];
         switch(type) {
         case 0:
            this.drawBeamFrame(g, (byte)frame, x, y, (byte)dir, layer);
            effects.removeElementAt(i);
            break;
         case 1: {
            this.drawPair(g, x, y, (byte)dir, (short)(y + 15));
            byte width = this.game.state.player.width;
            int height = this.game.state.player.height;
            // Hit test for type 1: a 45 by 40 box above the record's y must overlap the player's
            // box, the record's y + 6 must be within 20 pixels of the player's feet, cooldown must
            // be 0, and the player must not be in any of the listed states.
            if(Collision.overlaps(x, y - 40, 45, 40, this.game.state.player.posX, this.game.state.player.posY - height, width, height) && Math.abs(y + 6 - this.game.state.player.posY) < 20 && this.game.state.player.cooldown == 0 && this.game.state.player.state != 13 && this.game.state.player.state != 10 && this.game.state.player.state != 14 && this.game.state.player.state != 5 && this.game.state.player.state != 4 && this.game.state.player.state != 6 && this.game.state.player.state != 7 && this.game.state.player.state != 11) {
               // While on the bike a hit costs 10 from Actor.counter instead of health. When the
               // counter reaches 0 it is clamped there and the player is put in state 14.
               if(this.game.state.onBike) {
                  this.game.state.healthBar = this.game.state.player.health;
                  Actor.counter -= 10;
                  // Setting the counter to 16 makes the increment below end the record on this
                  // pass, so a projectile hits at most once.
                  fx[3] = 16;
                  if(Actor.counter <= 0) {
                     Actor.counter = 0;
                     this.game.state.player.setState((byte)14);
                  }
               } else {
                  // The state 9 change is skipped if the player is already in it or has a charge
                  // running, but the damage below still applies.
                  if(this.game.state.player.state != 9 && this.game.state.player.charge == 0) {
                     this.game.state.player.setState((byte)9);
                  }

                  this.addScreenFlash();
                  // healthBar keeps the health from before this hit, which lets a health display
                  // show the loss.
                  this.game.state.healthBar = this.game.state.player.health;
                  this.game.state.player.health -= fx[5];
                  fx[3] = 16;
                  // The player turns toward the source only when it is more than 10 pixels away
                  // horizontally; a source to the right sets facing 0 and facingLeft false.
                  if(Math.abs(fx[1] - this.game.state.player.posX) > 10) {
                     if(fx[1] > this.game.state.player.posX) {
                        this.game.state.player.facingLeft = false;
                        this.game.state.player.facing = 0;
                     } else {
                        this.game.state.player.facingLeft = true;
                        this.game.state.player.facing = 1;
                     }
                  }

                  // Death needs health at or below 0, no energyLeft, and popupTimer still 0.
                  // Setting popupTimer to 1 stops later hits on the same frame from repeating the
                  // state 13 change.
                  if(this.game.state.player.health <= 0 && this.game.state.energyLeft == 0 && this.game.popupTimer == 0) {
                     this.game.state.player.setState((byte)13);
                     this.game.popupTimer = 1;
                  }
               }
            }

            ++fx[3];
            if(fx[3] >= 16) {
               // On expiry a type 14 pop spawns 32 pixels ahead in the direction of travel, using
               // the x from before this pass; for example, dir 0 at x 100 gives a pop at x 132 and
               // y - 20, on layer y + 40.
               addEffect((short)14, (short)(x + (dir == 0?32:-32)), (short)(y - 20), (short)0, (short)0, (short)(y + 40));
               effects.removeElementAt(i);
               break;
            }

            // Direction 1 moves left; every other value moves right.
            if(dir == 1) {
               fx[1] -= 16;
               break;
            }

            fx[1] += 16;
            break;
         }
         case 2:
            this.drawHit(g, (byte)frame, x, y, (byte)dir, layer);
            effects.removeElementAt(i);
            break;
         case 4: {
            byte width = this.game.state.player.width;
            int height = this.game.state.player.height;
            int playerX = this.game.state.player.posX;
            int playerTop = this.game.state.player.posY - height;
            // The first frame is drawn 2 pixels lower with its own sprite frame; all later frames
            // reuse sprite frame 1.
            if(frame < 1) {
               this.drawBurstFrame(g, (byte)frame, x, (short)(y + 2), (byte)dir, (short)(y + 10));
            } else {
               this.drawBurstFrame(g, (byte)1, x, y, (byte)dir, (short)(y + 10));
            }

            // Type 4 uses a flatter 15 by 4 box at ground level, and compares y + 13 with the
            // player's vertical middle (posY minus half the height) instead of the feet.
            if(this.game.state.player.state != 13 && this.game.state.player.state != 10 && this.game.state.player.state != 14 && this.game.state.player.state != 5 && this.game.state.player.state != 4 && this.game.state.player.state != 6 && this.game.state.player.state != 7 && this.game.state.player.state != 11 && Collision.overlaps(x, y - 4, 15, 4, playerX, playerTop, width, height) && Math.abs(y + 13 - (this.game.state.player.posY - this.game.state.player.height / 2)) < 20 && this.game.state.player.cooldown == 0) {
               if(this.game.state.onBike) {
                  this.game.state.healthBar = this.game.state.player.health;
                  Actor.counter -= 10;
                  fx[3] = 16;
                  if(Actor.counter <= 0) {
                     Actor.counter = 0;
                     this.game.state.player.setState((byte)14);
                  }
               } else {
                  if(this.game.state.player.state != 9 && this.game.state.player.charge == 0) {
                     this.game.state.player.setState((byte)9);
                  }

                  this.addScreenFlash();
                  this.game.state.healthBar = this.game.state.player.health;
                  this.game.state.player.health -= fx[5];
                  fx[3] = 16;
                  if(Math.abs(fx[1] - this.game.state.player.posX) > 10) {
                     if(fx[1] > this.game.state.player.posX) {
                        this.game.state.player.facingLeft = false;
                        this.game.state.player.facing = 0;
                     } else {
                        this.game.state.player.facingLeft = true;
                        this.game.state.player.facing = 1;
                     }
                  }

                  if(this.game.state.player.health <= 0 && this.game.state.energyLeft == 0 && this.game.popupTimer == 0) {
                     this.game.state.player.setState((byte)13);
                     this.game.popupTimer = 1;
                  }
               }
            }

            ++fx[3];
            // The shot moves 16 pixels per frame: left for any positive dir, right otherwise.
            fx[1] += dir > 0?-16:16;
            if(fx[3] >= 16) {
               // The knockback spawns at the starting x, moved 5 pixels left when dir is positive,
               // so it is not affected by the move just applied.
               this.addKnockback((short)(x + (dir > 0?-5:0)), (short)(y + 9), (byte)dir, (short)(y + 10));
               effects.removeElementAt(i);
            }
            break;
         }
         case 5: {
            // The dart's sprite frame cycles with GameCanvas.tick % 4 rather than its own counter.
            Collision.drawFrame(g, (short)32, this.dartFrames, this.dartCoords, fx[1], fx[2], GameCanvas.tick % 4, 0, fx[2] + 10);
            if(dir == 0) {
               // The dart moves before the hit test, so the collision uses the new position.
               fx[1] += 16;
            } else {
               fx[1] -= 16;
            }

            byte width = this.game.state.player.width;
            int height = this.game.state.player.height;
            int playerX = this.game.state.player.posX;
            int playerTop = this.game.state.player.posY - height;
            // The 20 by 15 box is centred on the dart's new x and sits above its y.
            if(Collision.overlaps(fx[1] - 10, fx[2] - 15, 20, 15, playerX, playerTop, width, height) && Math.abs(y - (this.game.state.player.posY - this.game.state.player.height / 2)) < 20 && this.game.state.player.state != 13 && this.game.state.player.state != 10 && this.game.state.player.state != 14 && this.game.state.player.state != 5 && this.game.state.player.cooldown == 0 && this.game.state.player.state != 4 && this.game.state.player.state != 6 && this.game.state.player.state != 7 && this.game.state.player.state != 11) {
               if(this.game.state.onBike) {
                  this.game.state.healthBar = this.game.state.player.health;
                  Actor.counter -= 10;
                  // On the bike the dart vanishes without spawning a pop.
                  effects.removeElementAt(i);
                  if(Actor.counter <= 0) {
                     Actor.counter = 0;
                     this.game.state.player.setState((byte)14);
                  }
                  break;
               }

               if(this.game.state.player.state != 9 && this.game.state.player.charge == 0) {
                  this.game.state.player.setState((byte)9);
               }

               this.addScreenFlash();
               if(Math.abs(fx[1] - this.game.state.player.posX) > 10) {
                  if(fx[1] > this.game.state.player.posX) {
                     this.game.state.player.facingLeft = false;
                     this.game.state.player.facing = 0;
                  } else {
                     this.game.state.player.facingLeft = true;
                     this.game.state.player.facing = 1;
                  }
               }

               this.game.state.healthBar = this.game.state.player.health;
               this.game.state.player.health -= fx[5];
               // The record is removed right away on a hit, and a pop is queued 32 pixels ahead of
               // the x from before this pass.
               effects.removeElementAt(i);
               addEffect((short)14, (short)(x + (dir == 0?32:-32)), y, (short)0, (short)0, (short)(y + 40));
               if(this.game.state.player.health <= 0 && this.game.state.energyLeft == 0 && this.game.popupTimer == 0) {
                  this.game.state.player.setState((byte)13);
                  this.game.popupTimer = 1;
               }
               break;
            }

            // The dart stays while within 50 pixels beyond either edge of the 240-pixel view; with
            // cameraX 100 it survives from x 50 to x 390.
            if(fx[1] >= Collision.cameraX - 50 && fx[1] <= Collision.cameraX + 240 + 50) {
               break;
            }

            effects.removeElementAt(i);
            break;
         }
         case 6:
            // Type 6 reads its direction from slot 4, not from dir. Frames 0 and 1 draw sprite
            // frames 3 and then 2 without moving.
            if(fx[3] == 0) {
               Collision.queueFrame((short)99, this.spriteFrames[6], this.spriteCoords[6], fx[1], fx[2], (short)3, fx[4], fx[2] + 36);
            }

            if(fx[3] == 1) {
               Collision.queueFrame((short)99, this.spriteFrames[6], this.spriteCoords[6], fx[1], fx[2], (short)2, fx[4], fx[2] + 36);
            } else if(fx[3] > 1) {
               // After frame 1 the sprite alternates between frames 0 and 1 each tick, shifted
               // left by 48 or 37 pixels when facing direction 1. The shot moves 24 pixels per
               // frame.
               byte f = (byte)(GameCanvas.tick % 2 == 0?0:1);
               byte shift = (byte)(f == 0?-48:-37);
               Collision.queueFrame((short)99, this.spriteFrames[6], this.spriteCoords[6], (short)(fx[1] + (fx[4] == 1?shift:(byte)0)), fx[2], f, fx[4], fx[2] + 36);
               fx[1] += fx[4] == 1?-24:24;

               for(int n = 0; n < this.game.state.enemies.length; n++) {
                  // Only enemies of kind 1 to 9, outside the listed states, horizontally near the
                  // view, and within 15 pixels vertically of y + 32 are tested against the 61 by
                  // 13 box. The shot is not removed on a hit, so it can damage several enemies,
                  // and the same enemy again on later frames.
                  if(this.game.state.enemies[n].kind > 0 && this.game.state.enemies[n].kind <= 9 && this.game.state.enemies[n].state != 9 && this.game.state.enemies[n].state != 11 && this.game.state.enemies[n].state != 8 && this.game.state.enemies[n].state != 13 && this.game.state.enemies[n].state != 0 && this.game.state.enemies[n].posX > Collision.cameraX - 60 && this.game.state.enemies[n].posX < Collision.cameraX + 240 + 15 && Math.abs(fx[2] + 32 - this.game.state.enemies[n].posY) < 15 && Collision.overlaps(this.game.state.enemies[n].posX, this.game.state.enemies[n].posY, this.game.state.enemies[n].width, this.game.state.enemies[n].height, fx[1], fx[2] + 13, 61, 13)) {
                     // Kind 9 takes exactly 1 health per hit and spawns dust at its centre.
                     if(this.game.state.enemies[n].kind == 9) {
                        this.game.state.enemies[n].health--;
                        this.game.state.enemies[n].setState((byte)9);
                        this.addDust((short)(this.game.state.enemies[n].posX + this.game.state.enemies[n].width / 2), (short)(this.game.state.enemies[n].posY - this.game.state.enemies[n].height / 2), (short)this.game.state.enemies[n].facing, (short)(this.game.state.enemies[n].posY + 1));
                        if(this.game.state.enemies[n].health <= 0) {
                           this.game.state.enemies[n].setState((byte)13);
                        }
                     } else {
                        // Damage is the base value shifted by (10 - random(20)) percent; with base
                        // 100 and a random result of 5 it deals 100 + 100 * 5 / 100 = 105.
                        int damage = fx[5] + fx[5] * (10 - Collision.random(20)) / 100;
                        this.game.state.enemies[n].health -= damage;
                        this.game.state.enemies[n].healthBarTimer = 5;
                        if(this.game.state.enemies[n].health <= 0) {
                           // A kill advances the hero timer by the enemy's defense, doubled when
                           // PayPointMenu.confirmed is set, clamps health to 0 and counts the
                           // kill.
                           this.game.hero.advanceHeroTimer((short)((PayPointMenu.confirmed?2:1) * this.game.state.enemies[n].defense));
                           this.game.state.enemies[n].health = 0;
                           this.game.state.enemies[n].setState((byte)13);
                           this.game.state.enemies[n].updateBehavior();
                           ++Actor.kills;
                        } else {
                           this.game.state.enemies[n].setState((byte)9);
                        }

                        // The damage number appears 37 pixels right of the enemy's x, moved a
                        // further 20 against or along the player's facing.
                        this.addFastRing((short)(this.game.state.enemies[n].posX + 37 + (this.game.state.player.facing > 0?-20:20)), (short)(this.game.state.enemies[n].posY - 35), (short)damage, (short)1000);
                     }
                  }
               }
            }

            ++fx[3];
            // The shot lasts at most 16 frames and ends sooner once more than 100 pixels outside
            // the view.
            if(fx[3] < 16 && fx[1] <= Collision.cameraX + 240 + 100 && fx[1] >= Collision.cameraX - 100) {
               break;
            }

            effects.removeElementAt(i);
            break;
         case 7:
            this.drawBurst(g, (byte)frame, x, y, (byte)dir, layer);
            // The frame copy runs 0, 1, 2 over the three passes, matching the three-entry tables
            // in drawBurst.
            if(++fx[3] >= 3) {
               effects.removeElementAt(i);
            }
            break;
         case 8:
            this.drawBlast(g, (byte)frame, x, y, (byte)dir, layer);
            effects.removeElementAt(i);
            break;
         case 9:
            this.drawSplash(g, (byte)frame, x, y, (byte)dir, layer);
            effects.removeElementAt(i);
            break;
         case 10:
            this.drawFlame(g, (byte)frame, x, y, (byte)dir, layer);
            if(++fx[3] >= 3) {
               effects.removeElementAt(i);
            }
            break;
         case 11:
            // The smoke drifts frame * dir pixels from its start; with dir 2, frame 2 draws at x +
            // 4.
            this.drawSmoke(g, (byte)frame, (short)(x + frame * dir), y, (byte)dir, layer);
            ++fx[3];
            if(fx[3] >= 3) {
               effects.removeElementAt(i);
            }
            break;
         case 12:
            drawFlash((byte)frame, x, y, layer);
            effects.removeElementAt(i);
            break;
         case 13:
            this.drawSlash(g, (byte)frame, x, y, (byte)dir, y);
            // Frames 2 to 5 can hit; reach gives the box width for each frame, so frame 3 tests a
            // 160-pixel-wide box.
            if(frame > 1 && frame < 6) {
               short[] reach = {0, 0, 100, 160, 160, 140, 0};
               byte width = this.game.state.player.width;
               int height = this.game.state.player.height;
               int playerX = this.game.state.player.posX;
               int playerTop = this.game.state.player.posY - height;
               if(Collision.overlaps(fx[1] - 2, fx[2] - 30, reach[frame], 30, playerX, playerTop, width, height) && Math.abs(y - this.game.state.player.posY) < 20 && this.game.state.player.cooldown == 0 && this.game.state.player.state != 13 && this.game.state.player.state != 10 && this.game.state.player.state != 14 && this.game.state.player.state != 5 && this.game.state.player.state != 4 && this.game.state.player.state != 6 && this.game.state.player.state != 7 && this.game.state.player.state != 11) {
                  if(this.game.state.onBike) {
                     this.game.state.healthBar = this.game.state.player.health;
                     if((Actor.counter -= 10) <= 0) {
                        Actor.counter = 0;
                        this.game.state.player.setState((byte)14);
                     }
                  } else {
                     if(this.game.state.player.state != 9 && this.game.state.player.charge == 0) {
                        this.game.state.player.setState((byte)9);
                     }

                     this.addScreenFlash();
                     // When dir is 1 the player turns toward the far end of the reach rather than
                     // the start.
                     if(Math.abs(fx[1] + (dir == 1?reach[frame]:(short)0) - this.game.state.player.posX) > 10) {
                        if(fx[1] + (dir == 1?reach[frame]:(short)0) > this.game.state.player.posX) {
                           this.game.state.player.facingLeft = false;
                           this.game.state.player.facing = 0;
                        } else {
                           this.game.state.player.facingLeft = true;
                           this.game.state.player.facing = 1;
                        }
                     }

                     this.game.state.healthBar = this.game.state.player.health;
                     this.game.state.player.health -= fx[5];
                     fx[3] = 16;
                     if(this.game.state.player.health <= 0 && this.game.state.energyLeft == 0 && this.game.popupTimer == 0) {
                        this.game.state.player.setState((byte)13);
                        this.game.popupTimer = 1;
                     }
                  }
               }
            }

            effects.removeElementAt(i);
            break;
         case 14:
            this.drawPop(g, (byte)frame, x, y, (byte)dir, layer);
            if(++fx[3] >= 2) {
               effects.removeElementAt(i);
            }
            break;
         case 15:
            this.drawCrack(g, (byte)frame, x, y);
            // Damage is checked only on frame 5. This check skips fewer states than the other
            // types and does not look at facing.
            if(fx[3] == 5) {
               byte width = this.game.state.player.width;
               int height = this.game.state.player.height;
               int playerX = this.game.state.player.posX;
               int playerTop = this.game.state.player.posY - height;
               if(Collision.overlaps(fx[1], fx[2] - 22, 32, 22, playerX, playerTop, width, height) && Math.abs(y - this.game.state.player.posY) < 20 && this.game.state.player.state != 13 && this.game.state.player.state != 10 && this.game.state.player.cooldown == 0 && this.game.state.player.state != 4 && this.game.state.player.state != 6 && this.game.state.player.state != 7 && this.game.state.player.state != 11) {
                  if(this.game.state.onBike) {
                     this.game.state.healthBar = this.game.state.player.health;
                     if((Actor.counter -= 10) <= 0) {
                        Actor.counter = 0;
                        this.game.state.player.setState((byte)14);
                     }
                  } else {
                     // A crack hit forces state 11 and subtracts a fixed 420 instead of the value
                     // in slot 5. The counter jump to 16 ends the record on this pass.
                     this.game.state.player.setState((byte)11);
                     this.game.state.healthBar = this.game.state.player.health;
                     this.game.state.player.health -= 420;
                     fx[3] = 16;
                     if(this.game.state.player.health <= 0 && this.game.state.energyLeft == 0 && this.game.popupTimer == 0) {
                        this.game.state.player.setState((byte)13);
                        this.game.popupTimer = 1;
                     }
                  }
               }
            }

            ++fx[3];
            if(fx[3] >= 7) {
               effects.removeElementAt(i);
            }
            break;
         case 16: {
            byte[] dx = {0, -23, -35, -34};
            byte[] dy = {0, -6, -20, -23};
            // Offsets are indexed by the counter, and the record is removed once the counter
            // reaches 4, within the four-entry tables.
            Collision.queueFrame(72, this.game.hero.effect1Frames, this.game.hero.effect1Coords, x + dx[fx[3]], y + dy[fx[3]], fx[3], 0, layer);
            ++fx[3];
            if(fx[3] >= 4) {
               effects.removeElementAt(i);
            }
            break;
         }
         case 17: {
            byte[] frames = {1, 1, 1};
            byte[] dy = {0, 0, 0};
            // Draws only on even frames. The frames and dy tables hold the same value at every
            // index, so every drawn frame uses sprite frame 1 with no vertical shift.
            if(frame % 2 == 0) {
               Collision.drawFrame(g, (short)111, this.spriteFrames[17], this.spriteCoords[17], (short)(0 + Collision.cameraX), (short)(320 + Collision.cameraY + dy[frame % 4]), frames[frame % 4], 0, layer);
            }

            // When the record ends, flashPending returns to 1 so triggerFlash can queue the next
            // one.
            if(++fx[3] >= 3) {
               effects.removeElementAt(i);
               flashPending = 1;
            }
            break;
         }
         case 18: {
            // Type 18 draws nothing; it only waits three passes before it is removed.
            if(++fx[3] >= 3) {
               effects.removeElementAt(i);
            }
            break;
         }
         case 19: {
            int[] colors = {16739693, 16711680, 16739693};
            // Two nested outlines, one pixel apart, frame the 239 by 319 view at the camera
            // origin. The colour is picked by the frame counter, which only reaches 0 and 1.
            Collision.queueRect((byte)1, 0 + Collision.cameraX, 0 + Collision.cameraY, 239, 319, false, 20, colors[frame], 1000);
            Collision.queueRect((byte)1, 1 + Collision.cameraX, 1 + Collision.cameraY, 237, 317, false, 20, colors[frame], 1000);
            if(++fx[3] >= 2) {
               effects.removeElementAt(i);
            }
            break;
         }
         case 20:
         case 21: {
            // Each clip row is x, y, width and height within image 80. The dx and dy tables move
            // each larger step so it stays in place around the start point.
            byte[][] clips = {{0, 0, 18, 19}, {18, 0, 37, 37}, {55, 0, 47, 47}, {1, 37, 54, 53}, {55, 47, 49, 47}};
            byte[] dx = {0, -8, -13, -20, -19};
            byte[] dy = {0, 12, 18, 22, 18};
            // Slot 4 equal to 1 draws the clip flipped, and slot 5 is used as the layer.
            Collision.queueClip(80, fx[1] + dx[fx[3]], fx[2] + dy[fx[3]], clips[fx[3]][0], clips[fx[3]][1], clips[fx[3]][2], clips[fx[3]][3], 36, fx[4] == 1?(byte)1:(byte)0, fx[5]);
            if(++fx[3] == 5) {
               effects.removeElementAt(i);
               this.animating = 0;
            }
            break;
         }
         case 22: {
            byte[] frames = {3, 2, 0, 1, 0, 3, 2, 0, 1};
            byte[] dx = {-29, -35, -18, -36};
            byte[] dy = {-41, -12, -43, -54};
            // The sequence maps the nine steps onto sprite frames 0 to 3, and dx and dy are
            // indexed by that sprite frame, not by the step.
            byte f = frames[fx[3]];
            Collision.queueFrame((short)12, this.spriteFrames[22], this.spriteCoords[22], (short)(x + dx[f]), (short)(y + dy[f]), f, (short)0, layer);
            ++fx[3];
            if(fx[3] == 9) {
               effects.removeElementAt(i);
            }
            break;
         }
         case 23:
            // Every fourth frame (0, 4, 8, 12, 16, 20) spawns one spark in each of the 16
            // directions, so a full ring run makes 96 sparks.
            if(frame % 4 == 0) {
               for(short dirIndex = 0; dirIndex < this.velocities.length; ++dirIndex) {
                  this.addRingSpark(0, 0, dirIndex, (byte)(Collision.random(1000) % 3));
               }
            }

            ++fx[3];
            if(fx[3] == 24) {
               effects.removeElementAt(i);
            }
            break;
         case 24: {
            byte[][] offsets = {{-9, 10}, {-15, 15}, {-14, 14}, {-15, 16}, {-16, 15}};
            // Five offset pairs match the five-frame run ended below.
            Collision.drawFrame(g, (short)73, this.spriteFrames[24], this.spriteCoords[24], (short)(x + offsets[frame][0]), (short)(y + offsets[frame][1]), frame, 0, layer);
            ++fx[3];
            if(fx[3] == 5) {
               effects.removeElementAt(i);
            }
            break;
         }
         case 25: {
            byte[] frames = new byte[20];
            byte[] dx = new byte[20];
            byte[] dy = new byte[20];
            frames[0] = 0;
            frames[1] = 0;
            frames[2] = 1;
            frames[3] = 1;
            frames[4] = 2;
            frames[5] = 2;
            frames[6] = 3;
            frames[7] = 3;
            frames[8] = 2;
            dx[0] = 0;
            dx[1] = 8;
            dx[2] = 4;
            dx[3] = 8;
            dy[0] = -1;
            dy[1] = -16;
            dy[2] = -89;
            dy[3] = -89;
            // Positions come from the player each pass, so the effect follows the player instead
            // of staying where it was queued.
            short px = (short)(this.game.state.player.posX - 5);
            short py = (short)(this.game.state.player.posY - 18);
            if(frame < 8) {
               // Steps 0 to 7 map pairwise onto sprite frames 0 to 3, each drawn with that frame's
               // dx and dy.
               Collision.queueFrame((short)90, this.spriteFrames[25], this.spriteCoords[25], (short)(px + dx[frames[frame]]), (short)(py + dy[frames[frame]]), frames[frame], (short)0, py);
            }

            if(frame == 5 || frame == 6) {
               // On steps 5 and 6 an extra image rises 8 pixels: (frame - 5) << 3 gives 0 and then
               // 8.
               Collision.queueImage(88, px + 12, py - 25 - (frame - 5 << 3), 36, (byte)0, py);
            }

            if(frame == 7) {
               // Steps 7 and 8 place the image relative to sprite frame 3's dy of -89, so it sits
               // at py - 54 and then py - 60.
               Collision.queueImage(88, px + 12, py + dy[frames[7]] + 35, 36, (byte)0, py + 1);
            }

            if(frame >= 8) {
               Collision.queueImage(88, px + 12, py + dy[frames[7]] + 29, 36, (byte)0, py + 1);
            }

            ++fx[3];
            if(fx[3] == 9) {
               effects.removeElementAt(i);
            }
            break;
         }
         case 26: {
            byte[][] bodyClips = {{0, 0, 15, 13}, {0, 13, 15, 13}, {15, 13, 9, 13}, {17, 0, 4, 13}};
            byte[][] glowClips = {{0, 0, 12, 11}, {0, 11, 12, 14}, {12, 0, 18, 14}, {14, 14, 14, 12}, {30, 0, 15, 19}, {34, 21, 5, 5}};
            byte[] cycle = {0, 1, 2, 3, 2, 1};
            // The animation cycles 0, 1, 2, 3, 2, 1 with the global tick, not with the record's
            // counter.
            byte f = cycle[GameCanvas.tick % 6];
            // dir chooses a ten-step hop stored in slot 4; 0 means resting, and unknown values
            // reset the record to resting.
            switch(dir) {
            case 0:
               break;
            case 1: {
               byte[] stepX = {-5, -5, -5, -5, -4, -4, -4, -4, -3, -2};
               byte[] stepY = {-20, -15, -6, 6, 15, 20, 20, -5, 7, -3};
               fx[1] += stepX[frame];
               fx[2] += stepY[frame];
               // x is kept between a small left margin and map bounds[1] minus a margin. On step 6
               // y is raised to at least bounds[2] + 5 in these directions.
               if(fx[1] < 16) {
                  fx[1] = 16;
               }

               if(fx[1] > this.game.map.bounds[1] - 32) {
                  fx[1] = (short)(this.game.map.bounds[1] - 32);
               }

               if(frame == 6 && fx[2] < this.game.map.bounds[2] + 5) {
                  fx[2] = (short)(this.game.map.bounds[2] + 5);
               }
               break;
            }
            case 2: {
               byte[] stepX = {5, 5, 5, 5, 4, 4, 4, 4, 3, 2};
               byte[] stepY = {-20, -15, -6, 6, 15, 20, 20, -5, 7, -3};
               fx[1] += stepX[frame];
               fx[2] += stepY[frame];
               if(fx[1] < 5) {
                  fx[1] = 5;
               }

               if(fx[1] > this.game.map.bounds[1] - 16) {
                  fx[1] = (short)(this.game.map.bounds[1] - 16);
               }

               if(frame == 6 && fx[2] < this.game.map.bounds[2] + 5) {
                  fx[2] = (short)(this.game.map.bounds[2] + 5);
               }
               break;
            }
            case 3: {
               byte[] stepX = {-5, -5, -5, -5, -4, -4, -4, -4, -3, -2};
               byte[] stepY = {-20, -15, -6, 2, 12, 14, -5, 7, -4, -1};
               fx[1] += stepX[frame];
               fx[2] += stepY[frame];
               if(fx[1] < 5) {
                  fx[1] = 5;
               }

               if(fx[1] > this.game.map.bounds[1] - 16) {
                  fx[1] = (short)(this.game.map.bounds[1] - 16);
               }

               if(frame == 6 && fx[2] < (short)(this.game.map.bounds[2] + 5)) {
                  fx[2] = (short)(this.game.map.bounds[2] + 5);
               }
               break;
            }
            case 4: {
               byte[] stepX = {5, 5, 5, 5, 4, 4, 4, 4, 3, 2};
               byte[] stepY = {-20, -15, -6, 2, 12, 14, -5, 7, -4, -1};
               fx[1] += stepX[frame];
               fx[2] += stepY[frame];
               if(fx[1] < 5) {
                  fx[1] = 5;
               }

               if(fx[1] > this.game.map.bounds[1] - 16) {
                  fx[1] = (short)(this.game.map.bounds[1] - 16);
               }

               if(frame == 6 && fx[2] < this.game.map.bounds[2] + 5) {
                  fx[2] = (short)(this.game.map.bounds[2] + 5);
               }
               break;
            }
            case 5: {
               byte[] stepY = {-20, -15, -6, 2, 12, 14, -5, 7, -4, -1};
               fx[2] += stepY[frame];
               if(fx[1] < 5) {
                  fx[1] = 5;
               }

               if(fx[1] > this.game.map.bounds[1] - 16) {
                  fx[1] = (short)(this.game.map.bounds[1] - 16);
               }

               if(frame == 6 && fx[2] < this.game.map.bounds[2] + 5) {
                  fx[2] = (short)(this.game.map.bounds[2] + 5);
               }
               break;
            }
            case 6: {
               byte[] stepX = {-5, -5, -5, -5, -4, -4, -4, -4, -3, -2};
               byte[] stepY = {-20, -15, -6, 10, 18, 26, 40, -5, 7, -3};
               fx[1] += stepX[frame];
               fx[2] += stepY[frame];
               if(fx[1] < 5) {
                  fx[1] = 5;
               }

               if(fx[1] > this.game.map.bounds[1] - 16) {
                  fx[1] = (short)(this.game.map.bounds[1] - 16);
               }

               // Directions 6 to 8 drop further, and on step 6 y is capped at map bounds[3]
               // instead of raised to a minimum.
               if(frame == 6 && fx[2] > this.game.map.bounds[3]) {
                  fx[2] = this.game.map.bounds[3];
               }
               break;
            }
            case 7: {
               byte[] stepX = {5, 5, 5, 5, 4, 4, 4, 4, 3, 2};
               byte[] stepY = {-20, -15, -6, 10, 18, 26, 40, -5, 7, -3};
               fx[1] += stepX[frame];
               fx[2] += stepY[frame];
               if(fx[1] < 5) {
                  fx[1] = 5;
               }

               if(fx[1] > this.game.map.bounds[1] - 16) {
                  fx[1] = (short)(this.game.map.bounds[1] - 16);
               }

               if(frame == 6 && fx[2] > this.game.map.bounds[3]) {
                  fx[2] = this.game.map.bounds[3];
               }
               break;
            }
            case 8: {
               byte[] stepY = {-20, -15, -6, 10, 18, 26, 40, -5, 7, -3};
               fx[2] += stepY[frame];
               if(fx[1] < 5) {
                  fx[1] = 5;
               }

               if(fx[1] > this.game.map.bounds[1] - 16) {
                  fx[1] = (short)(this.game.map.bounds[1] - 16);
               }

               if(frame == 6 && fx[2] > this.game.map.bounds[3]) {
                  fx[2] = this.game.map.bounds[3];
               }
               break;
            }
            default:
               fx[3] = 0;
               fx[4] = 0;
               break;
            }

            short px = fx[1];
            short py = fx[2];
            // moving is read before the reset below, so a hop that ends on this pass starts
            // glowing and can be collected only from the next pass.
            short moving = fx[4];
            short depth = fx[5];
            Collision.queueClip(78, px, py, bodyClips[f][0], bodyClips[f][1], bodyClips[f][2], bodyClips[f][3], 33, (byte)0, depth);
            // After ten hop steps the counter and direction return to 0, leaving the pickup
            // resting.
            if(++fx[3] == 10) {
               fx[3] = 0;
               fx[4] = 0;
            }

            if(moving == 0) {
               Collision.queueClip(79, px, py, glowClips[f][0], glowClips[f][1], glowClips[f][2], glowClips[f][3], 33, (byte)0, depth);
               // A resting pickup is collected by touching the player: it becomes a type 29 label
               // with dir 0. Its position is made screen-relative by subtracting the camera,
               // because type 29 adds the camera back on its first frame.
               if(Collision.touches(this.game.state.player.posX, this.game.state.player.posY, this.game.state.player.width, this.game.state.player.height, px, py, 15, 13)) {
                  addEffect((short)29, (short)(px - Collision.cameraX - 25), (short)(py - Collision.cameraY - 15), (short)0, (short)0, py);
                  effects.removeElementAt(i);
                  break;
               }
            }
            break;
         }
         case 27: {
            byte[][] glowClips = {{0, 0, 12, 11}, {0, 11, 12, 14}, {12, 0, 18, 14}, {14, 14, 14, 12}, {30, 0, 15, 19}, {34, 21, 5, 5}};
            byte[] cycle = {0, 1, 2, 3, 2, 1};
            byte f = cycle[GameCanvas.tick % 6];
            switch(dir) {
            case 0:
               break;
            case 1: {
               byte[] stepX = {-5, -5, -5, -5, -4, -4, -4, -4, -3, -2};
               byte[] stepY = {-20, -15, -6, 6, 15, 20, 20, -5, 7, -3};
               fx[1] += stepX[frame];
               fx[2] += stepY[frame];
               if(fx[1] < 16) {
                  fx[1] = 16;
               }

               if(fx[1] > this.game.map.bounds[1] - 32) {
                  fx[1] = (short)(this.game.map.bounds[1] - 32);
               }

               if(frame == 6 && fx[2] < this.game.map.bounds[2] + 5) {
                  fx[2] = (short)(this.game.map.bounds[2] + 5);
               }
               break;
            }
            case 2: {
               byte[] stepX = {5, 5, 5, 5, 4, 4, 4, 4, 3, 2};
               byte[] stepY = {-20, -15, -6, 6, 15, 20, 20, -5, 7, -3};
               fx[1] += stepX[frame];
               fx[2] += stepY[frame];
               if(fx[1] < 16) {
                  fx[1] = 16;
               }

               if(fx[1] > this.game.map.bounds[1] - 32) {
                  fx[1] = (short)(this.game.map.bounds[1] - 32);
               }

               if(frame == 6 && fx[2] < this.game.map.bounds[2] + 5) {
                  fx[2] = (short)(this.game.map.bounds[2] + 5);
               }
               break;
            }
            default:
               fx[3] = 0;
               fx[4] = 0;
               break;
            }

            short px = fx[1];
            short py = fx[2];
            short moving = fx[4];
            short depth = fx[5];
            // Same hop and collection as type 26, but it always draws one fixed clip, and
            // collection queues a type 29 label with dir 1.
            Collision.queueClip(129, px, py, 0, 0, 14, 16, 33, (byte)0, depth);
            if(++fx[3] == 10) {
               fx[3] = 0;
               fx[4] = 0;
            }

            if(moving == 0) {
               Collision.queueClip(79, px, py, glowClips[f][0], glowClips[f][1], glowClips[f][2], glowClips[f][3], 33, (byte)0, depth);
               if(Collision.touches(this.game.state.player.posX, this.game.state.player.posY, this.game.state.player.width, this.game.state.player.height, px, py, 15, 13)) {
                  addEffect((short)29, (short)(px - Collision.cameraX - 52), (short)(py - Collision.cameraY - 15), (short)0, (short)1, py);
                  effects.removeElementAt(i);
               }
            }
            break;
         }
         case 28: {
            byte[][] glowClips = {{0, 0, 12, 11}, {0, 11, 12, 14}, {12, 0, 18, 14}, {14, 14, 14, 12}, {30, 0, 15, 19}, {34, 21, 5, 5}};
            byte[] cycle = {0, 1, 2, 3, 2, 1};
            byte f = cycle[GameCanvas.tick % 6];
            switch(dir) {
            case 0:
               break;
            case 1: {
               byte[] stepX = {-5, -5, -5, -5, -4, -4, -4, -4, -3, -2};
               byte[] stepY = {-20, -15, -6, 6, 15, 20, 20, -5, 7, -3};
               fx[1] += stepX[frame];
               fx[2] += stepY[frame];
               if(fx[1] < 16) {
                  fx[1] = 16;
               }

               if(fx[1] > this.game.map.bounds[1] - 32) {
                  fx[1] = (short)(this.game.map.bounds[1] - 32);
               }

               if(frame == 6 && fx[2] < this.game.map.bounds[2] + 5) {
                  fx[2] = (short)(this.game.map.bounds[2] + 5);
               }
               break;
            }
            case 2: {
               byte[] stepX = {5, 5, 5, 5, 4, 4, 4, 4, 3, 2};
               byte[] stepY = {-20, -15, -6, 6, 15, 20, 20, -5, 7, -3};
               fx[1] += stepX[frame];
               fx[2] += stepY[frame];
               if(fx[1] < 16) {
                  fx[1] = 16;
               }

               if(fx[1] > this.game.map.bounds[1] - 32) {
                  fx[1] = (short)(this.game.map.bounds[1] - 32);
               }

               if(frame == 6 && fx[2] < this.game.map.bounds[2] + 5) {
                  fx[2] = (short)(this.game.map.bounds[2] + 5);
               }
               break;
            }
            default:
               fx[3] = 0;
               fx[4] = 0;
               break;
            }

            short px = fx[1];
            short py = fx[2];
            short moving = fx[4];
            short depth = fx[5];
            // Uses the neighbouring clip of image 129, and collection queues a type 29 label with
            // dir 2.
            Collision.queueClip(129, px, py, 14, 0, 14, 16, 33, (byte)0, depth);
            if(++fx[3] == 10) {
               fx[3] = 0;
               fx[4] = 0;
            }

            if(moving == 0) {
               Collision.queueClip(79, px, py, glowClips[f][0], glowClips[f][1], glowClips[f][2], glowClips[f][3], 33, (byte)0, depth);
               if(Collision.touches(this.game.state.player.posX, this.game.state.player.posY, this.game.state.player.width, this.game.state.player.height, px, py, 15, 13)) {
                  addEffect((short)29, (short)(px - Collision.cameraX - 52), (short)(py - Collision.cameraY - 15), (short)0, (short)2, py);
                  effects.removeElementAt(i);
               }
            }
            break;
         }
         case 29: {
            int[] digitClips = {7, 0, 7, 9, 14, 0, 7, 9, 21, 0, 7, 9, 28, 0, 7, 9, 35, 0, 7, 9, 42, 0, 7, 9, 49, 0, 7, 9, 56, 0, 7, 9, 63, 0, 7, 9, 70, 0, 7, 9};
            // First frame converts the screen position into world coordinates
            if(fx[3] == 0) {
               fx[1] += Collision.cameraX;
               fx[2] += Collision.cameraY;
            }

            switch(dir) {
            case 0: {
               // The money amount is 50 when PayPointMenu.cancelled is set and 10 otherwise.
               byte amount = (byte)(PayPointMenu.cancelled?50:10);
               Collision.queueClip(141, fx[1], fx[2], 56, 14, 28, 14, 36, (byte)0, layer);
               Collision.queueClip(100, fx[1] + 27, fx[2] - 2, 77, 0, 7, 9, 36, (byte)0, layer);
               Collision.queueNumber(100, amount, fx[1] + 42, fx[2] - 2, digitClips, 0, 0, 36, layer);
               if(fx[1] < 170 + Collision.cameraX) {
                  // For the first six frames (counter 0 to 5) the label moves 12 pixels per pass,
                  // then 20 horizontally and 24 vertically. It snaps to x 182 once it is within
                  // the 170 to 194 band of the view.
                  fx[1] += fx[3] > 5?20:12;
               } else if(fx[1] > 194 + Collision.cameraX) {
                  fx[1] -= fx[3] > 5?20:12;
               } else {
                  fx[1] = (short)(182 + Collision.cameraX);
               }

               if(fx[2] > 33 + Collision.cameraY) {
                  fx[2] -= fx[3] > 5?24:12;
               }

               ++fx[3];
               // On arrival the amount is added and money is capped at 9,999,999 before the record
               // is removed.
               if(fx[1] >= 170 + Collision.cameraX && fx[1] <= 194 + Collision.cameraX && fx[2] <= 33 + Collision.cameraY) {
                  this.game.state.money += amount;
                  this.game.state.money = Math.min(9999999, this.game.state.money);
                  effects.removeElementAt(i);
               }
               // continue moves straight to the next record, so the rest of the outer switch is
               // skipped.
               continue;
            }
            case 1:
               Collision.queueClip(143, fx[1], fx[2], 0, 14, 56, 14, 36, (byte)0, layer);
               Collision.queueClip(100, fx[1] + 58, fx[2] - 2, 77, 0, 7, 9, 36, (byte)0, layer);
               Collision.queueNumber(100, 1, fx[1] + 69, fx[2] - 2, digitClips, 0, 0, 36, layer);
               // Flies to the band 124 to 148 and y at or below 40 in the view, then adds one to
               // energyLeft, capped at 999.
               if(fx[1] < 124 + Collision.cameraX) {
                  fx[1] += fx[3] > 5?20:12;
               } else if(fx[1] > 148 + Collision.cameraX) {
                  fx[1] -= fx[3] > 5?20:12;
               } else {
                  fx[1] = (short)(136 + Collision.cameraX);
               }

               if(fx[2] > 40 + Collision.cameraY) {
                  fx[2] -= fx[3] > 5?24:12;
               }

               ++fx[3];
               if(fx[1] >= 124 + Collision.cameraX && fx[1] <= 148 + Collision.cameraX && fx[2] <= 40 + Collision.cameraY) {
                  ++this.game.state.energyLeft;
                  this.game.state.energyLeft = (short)Math.min(999, this.game.state.energyLeft);
                  effects.removeElementAt(i);
               }
               continue;
            case 2:
               Collision.queueClip(143, fx[1], fx[2], 0, 28, 56, 14, 36, (byte)0, layer);
               Collision.queueClip(100, fx[1] + 58, fx[2] - 2, 77, 0, 7, 9, 36, (byte)0, layer);
               Collision.queueNumber(100, 1, fx[1] + 69, fx[2] - 2, digitClips, 0, 0, 36, layer);
               // Targets the band 176 to 190 and snaps to its left edge, 176, then adds one to
               // energyRight, capped at 999.
               if(fx[1] < 176 + Collision.cameraX) {
                  fx[1] += fx[3] > 5?20:12;
               } else if(fx[1] > 190 + Collision.cameraX) {
                  fx[1] -= fx[3] > 5?24:12;
               } else {
                  fx[1] = (short)(176 + Collision.cameraX);
               }

               if(fx[2] > 40 + Collision.cameraY) {
                  fx[2] -= fx[3] > 5?24:12;
               }

               ++fx[3];
               if(fx[1] >= 176 + Collision.cameraX && fx[1] <= 190 + Collision.cameraX && fx[2] <= 40 + Collision.cameraY) {
                  ++this.game.state.energyRight;
                  this.game.state.energyRight = (short)Math.min(999, this.game.state.energyRight);
                  effects.removeElementAt(i);
               }
               continue;
            case 3:
               Collision.queueClip(143, fx[1], fx[2], 0, 0, 56, 14, 36, (byte)0, layer);
               Collision.queueClip(143, fx[1] + 12, fx[2] + 15, 0, 14, 56, 14, 36, (byte)0, layer);
               // The climb speeds up by four pixels each frame (0, 4, ... 36), a total of 180
               // pixels over the ten frames.
               fx[2] -= fx[3] << 2;
               ++fx[3];
               if(fx[3] >= 10) {
                  effects.removeElementAt(i);
               }
               continue;
            case 4:
               Collision.queueClip(143, fx[1], fx[2], 0, 0, 56, 14, 36, (byte)0, layer);
               Collision.queueClip(143, fx[1] + 12, fx[2] + 15, 0, 28, 56, 14, 36, (byte)0, layer);
               fx[2] -= fx[3] << 2;
               ++fx[3];
               if(fx[3] >= 10) {
                  effects.removeElementAt(i);
               }
               continue;
            default:
               effects.removeElementAt(i);
               i--;
               continue;
            }
         }
         default:
            break;
         }
      }
   }

   private void drawBeamFrame(Graphics g, byte f, short x, short y, byte dir, short layer) {
      Collision.drawFrame(g, (short)116, this.spriteFrames[0], this.spriteCoords[0], x, y, f, dir, layer);
   }

   /**
    * Draws frame 0 thirteen pixels above frame 1. The lower piece moves 13 pixels right when dir
    * is positive.
    */
   private void drawPair(Graphics g, short x, short y, byte dir, short layer) {
      Collision.drawFrame(g, (short)116, this.spriteFrames[0], this.spriteCoords[0], x, (short)(y - 13), 0, dir, layer);
      Collision.drawFrame(g, (short)116, this.spriteFrames[0], this.spriteCoords[0], (short)(x + (dir > 0?13:0)), y, 1, dir, layer);
   }

   /**
    * Type 19 outlines the view for two frames at layer 1000 whenever the player is hurt.
    */
   private void addScreenFlash() {
      addEffect((short)19, (short)0, (short)0, (short)0, (short)0, (short)1000);
   }

   private void drawHit(Graphics g, byte f, short x, short y, byte dir, short layer) {
      Collision.drawFrame(g, (short)19, this.spriteFrames[2], this.spriteCoords[2], x, y, f, dir, layer);
   }

   private void drawBurstFrame(Graphics g, byte f, short x, short y, byte dir, short layer) {
      Collision.drawFrame(g, (short)112, this.spriteFrames[3], this.spriteCoords[3], x, y, f, dir, layer);
   }

   private void addKnockback(short x, short y, byte dir, short layer) {
      addEffect((short)7, x, y, (short)0, dir, layer);
   }

   /**
    * Sparks start at offset 0, 0 from the ring origin. frame is the start value of their counter,
    * so a spark started at s lives 12 - s frames.
    */
   private void addRingSpark(int x, int y, short dir, byte frame) {
      PriceEntry spark = new PriceEntry();
      spark.cost = x;
      spark.smsCount = y;
      spark.tariff = dir;
      spark.type = frame;
      this.sparks.addElement(spark);
   }

   private void drawBurst(Graphics g, byte f, short x, short y, byte dir, short layer) {
      byte[] frames = new byte[]{(byte)2, (byte)3, (byte)4};
      byte[] dxL = new byte[]{(byte)0, (byte)-1, (byte)-4};
      byte[] dxR = new byte[]{(byte)0, (byte)-3, (byte)-7};
      byte[] dy = new byte[]{(byte)0, (byte)5, (byte)6};
      // Maps steps 0 to 2 onto sprite frames 2 to 4 of sheet 3, with separate x shifts for each
      // facing.
      Collision.drawFrame(g, (short)112, this.spriteFrames[3], this.spriteCoords[3], (short)(x + (dir > 0?dxR[f]:dxL[f])), (short)(y + dy[f]), frames[f], dir, layer);
   }

   private void drawBlast(Graphics g, byte f, short x, short y, byte dir, short layer) {
      Collision.drawFrame(g, (short)81, this.spriteFrames[8], this.spriteCoords[8], x, y, f, dir, layer);
   }

   private void drawSplash(Graphics g, byte f, short x, short y, byte dir, short layer) {
      Collision.drawFrame(g, (short)75, this.spriteFrames[9], this.spriteCoords[9], x, y, f, dir, layer);
   }

   private void drawFlame(Graphics g, byte f, short x, short y, byte dir, short layer) {
      byte[] frames = new byte[]{(byte)0, (byte)1, (byte)2, (byte)3, (byte)4, (byte)5};
      byte[] dx = new byte[]{(byte)-28, (byte)1, (byte)-30, (byte)8, (byte)-24, (byte)11};
      byte[] dy = new byte[]{(byte)0, (byte)0, (byte)-3, (byte)-2, (byte)-5, (byte)-7};
      // Each step draws two splash pieces, taken from table entries 2f and 2f + 1; step 2 uses
      // entries 4 and 5, the last in the tables.
      byte left = (byte)(f << 1);
      byte right = (byte)(left + 1);
      this.drawSplash(g, frames[left], (short)(x + dx[left]), (short)(y + dy[left]), (byte)0, layer);
      this.drawSplash(g, frames[right], (short)(x + dx[right]), (short)(y + dy[right]), (byte)0, layer);
      // The first step adds a third piece whose frame and offset depend on facing.
      if(f == 0) {
         if(dir > 0) {
            this.drawSplash(g, (byte)2, (short)(x - 11), (short)(y - 3), (byte)0, layer);
         } else {
            this.drawSplash(g, (byte)3, (short)(x - 1), (short)(y - 3), (byte)0, layer);
         }
      }

   }

   private static void drawFlash(byte f, short x, short y, short layer) {
      Collision.queueImage(85, x, y, 36, f, layer);
   }

   private void drawSlash(Graphics g, byte f, short x, short y, byte dir, short layer) {
      Collision.drawFrame(g, (short)24, this.spriteFrames[13], this.spriteCoords[13], x, y, f, dir, layer);
   }

   private void drawPop(Graphics g, byte f, short x, short y, byte dir, short layer) {
      byte[] dxL = new byte[]{(byte)-17, (byte)-17};
      byte[] dxR = new byte[]{(byte)-17, (byte)-16};
      byte[] dy = new byte[]{(byte)22, (byte)17};
      Collision.drawFrame(g, (short)81, this.spriteFrames[8], this.spriteCoords[8], (short)(x + (dir > 0?dxR[f]:dxL[f])), (short)(y + dy[f]), f, dir, layer);
   }

   private void drawCrack(Graphics g, byte f, short x, short y) {
      byte[] frames = new byte[]{(byte)0, (byte)1, (byte)0, (byte)1, (byte)3, (byte)4, (byte)2};
      byte[] dx = new byte[]{(byte)0, (byte)-4, (byte)0, (byte)-4, (byte)-1, (byte)3, (byte)3};
      byte[] dy = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)-1, (byte)-1};
      // The crack is always drawn unflipped, layered at its own y.
      Collision.drawFrame(g, (short)23, this.spriteFrames[15], this.spriteCoords[15], (short)(x + dx[f]), (short)(y + dy[f]), frames[f], 0, y);
   }

   private void drawSmoke(Graphics g, byte f, short x, short y, byte dir, short layer) {
      byte[] dxL = new byte[]{(byte)0, (byte)2, (byte)11};
      byte[] dxR = new byte[]{(byte)0, (byte)2, (byte)3};
      byte[] dy = new byte[]{(byte)0, (byte)0, (byte)-6};
      byte splashFrame = 0;
      // Facing selects the splash frame: 2f for dir 0 or less, 2f + 1 otherwise, so f 1 with dir 1
      // draws frame 3.
      if(dir <= 0) {
         splashFrame = (byte)(f << 1);
      } else if(dir > 0) {
         splashFrame = (byte)((f << 1) + 1);
      }

      this.drawSplash(g, splashFrame, (short)(x + (dir > 0?dxR[f]:dxL[f])), (short)(y + dy[f]), (byte)0, layer);
   }

   public final void drawSparks(Graphics g) {
      PriceEntry spark = new PriceEntry();
      if(this.sparks.size() == 0) {
         return;
      } else {
         for(int i = 0; i < this.sparks.size(); ++i) {
            spark = (PriceEntry)this.sparks.elementAt(i);
            // Offsets are kept in 1/1024 pixel units; dividing by 1024 and adding the ring origin
            // gives the draw position.
            short y = (short)(spark.smsCount / 1024 + this.ringY);
            short x = (short)(spark.cost / 1024 + this.ringX);
            byte f = (byte)(spark.type % 3);
            // Every spark is drawn at layer 2000 with sprite frame counter % 3.
            Collision.drawFrame(g, (short)32, this.dartFrames, this.dartCoords, x, y, f, 0, 2000);
            byte dir = (byte)spark.tariff;
            // A direction 0 spark gains 20480 units per frame, which is 20 pixels to the right.
            spark.cost += this.velocities[dir][0];
            spark.smsCount += this.velocities[dir][1];
            ++spark.type;
            if(spark.type == 12) {
               this.sparks.removeElementAt(i);
               // Stepping i back after a removal keeps the next spark from being skipped in this
               // forward loop.
               --i;
            }
         }

      }
   }

   /**
    * Unlike drawEffects, this loop runs forward and steps i back after each removal, so every
    * particle is visited once per call.
    */
   public final void updateParticles() {
      if(particles.size() == 0) {
         return;
      }

      for(int i = 0; i < particles.size(); i++) {
         short[] entry;
         short type = (entry = (short[])particles.elementAt(i))[0];
         short x = entry[1];
         short y = entry[2];
         short frame = entry[3];
         short value = entry[4];
         short layer = entry[5];
         switch(type) {
         case 0:
            // Type 0 always uses layer 500, whatever layer the entry holds.
            Collision.queueNumber(86, value, x, y, new int[]{0, 0, 13, 14, 13, 0, 13, 14, 26, 0, 13, 14, 39, 0, 13, 14, 52, 0, 13, 14, 65, 0, 13, 14, 78, 0, 13, 14, 91, 0, 13, 14, 104, 0, 13, 14, 117, 0, 13, 14}, 0, 0, 20, 500);
            // Rises 14 pixels on each of the first three passes, holds for one more, and is
            // removed on the fifth pass, so it is drawn five times.
            if(entry[3] < 3) {
               ++entry[3];
               entry[2] -= 14;
               break;
            }

            if(entry[3] < 4) {
               ++entry[3];
               break;
            }

            particles.removeElementAt(i);
            --i;
            break;
         case 1:
            // The y step depends on the frame: up 20, then up 40, down 6, up 2, then still. The
            // number is queued after the move.
            if(frame == 0) {
               entry[2] -= 20;
            } else if(frame == 1) {
               entry[2] -= 40;
            } else if(frame == 2) {
               entry[2] += 6;
            } else if(frame == 3) {
               entry[2] -= 2;
            }

            Collision.queueNumber(18, value, x, y, new int[]{0, 0, 19, 21, 19, 0, 19, 21, 38, 0, 19, 21, 57, 0, 19, 21, 76, 0, 19, 21, 95, 0, 19, 21, 114, 0, 19, 21, 133, 0, 19, 21, 152, 0, 19, 21, 171, 0, 19, 21}, 0, 0, 20, layer);
            // The counter runs from 0 to 6, so the number is drawn seven times before it is
            // removed.
            if(entry[3] < 6) {
               ++entry[3];
               break;
            }

            particles.removeElementAt(i);
            --i;
            break;
         case 2: {
            short[][] clips = {{0, 0, 28, 14}, {0, 14, 42, 14}, {28, 0, 28, 14}, {56, 0, 28, 14}};
            // Values 3 and 4 share the last clip; the clip table has four entries, indexed 0 to 3.
            if(value == 4) {
               value = 3;
            }

            // Blinks during the first frames
            if(entry[3] >= 7 || GameCanvas.tick % 3 != 0) {
               // Hidden on every third tick until frame 7, and always shown after that.
               Collision.queueClip(142, x, y, clips[value][0], clips[value][1], clips[value][2], clips[value][3], 36, (byte)0, layer);
            }

            ++entry[3];
            // From frame 12 the label rises 8 pixels per pass, and it is removed on reaching frame
            // 15.
            if(entry[3] > 11) {
               entry[2] -= 8;
            }

            if(entry[3] >= 15) {
               particles.removeElementAt(i);
               --i;
            }
            break;
         }
         default:
            break;
         }
      }
   }
}
