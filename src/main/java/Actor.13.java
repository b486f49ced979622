import javax.microedition.lcdui.Graphics;

public final class Actor {

    short kind;
    int posX;
    int posY;
    byte width;
    int height;
    short mapX;
    short mapY;
    int facing;
    boolean mirrored;
    short targetValue;
    short state;
    byte animBlock;
    short frame;
    byte cooldown;
    // attack rectangle in [0..3], facing in [4], combo step in [5]
    private short[] attackInfo = new short[6];
    short comboCounter;
    private byte hitLanded;
    private byte attackIndex;
    private byte attackEnded;
    // which of the player's attacks can currently hit this actor
    private byte[] hittable = new byte[5];
    byte stunTimer;
    int critChance;
    short reward;
    short previousEnergy;
    short hp;
    short charge;
    short maxCharge;
    short attackPower;
    private Game app;

    static short battleGauge;
    public static boolean durabilityUsed;

    public byte subtype;
    public static int killCount;

    boolean screenChanged;

    // remaining durability per weapon
    static short[] weaponDurability = new short[4];
    /**
     * Per weapon: damage bonus, critical bonus, third value
     */
    static short[][] weaponStats = {{10, 0, 0}
        , {100, 160, 500}
        , {100, 160, 500}
        , {600, 1000, 300}};

    public final void updateAndDraw(Graphics g) {
        this.screenChanged = false;
        if (Game.screen == 26 || Game.screen == 3) {
            for (int i = 0; i < this.app.state.enemies.length; i++) // cycle through actual screen enemies
            {
                if (!this.screenChanged) {
                    if (this.app.state.enemies[i].state != 0 && (this.app.state.enemies[i].kind <= 9)) // active actor of a drawable kind
                    {
                        if (Game.screen == 3 && this.app.state.enemies[i].state != 2 && this.app.state.enemies[i].state != 1) {
                            this.app.state.enemies[i].setState((byte) 1);
                        }

                        this.app.state.enemies[i].render(g); // render in cycle the draw actual state

                        if ((this.app.state.enemies[i].kind != 0) && (this.app.state.enemies[i].state != 11 && this.app.state.enemies[i].state != 13 && this.app.state.enemies[i].state != 0) && ((this.app.state.enemies[i].app.state.stageId != 0 || this.app.state.enemies[i].app.state.storyStep < 49 || this.app.state.enemies[i].app.state.storyStep > 51))) {
                            if (Util.isOnScreen(this.app.state.enemies[i].mapX, this.app.state.enemies[i].mapY, this.app.state.enemies[i].width, this.app.state.enemies[i].height, 20)) {
                                if (this.app.state.enemies[i].kind == 9) {
                                    byte g2 = this.app.state.enemies[i].width;
                                    int h2 = this.app.state.enemies[i].height;
                                    int x2 = this.app.state.enemies[i].posX;
                                    int y2 = this.app.state.enemies[i].posY - h2;
                                    if (this.app.state.enemies[i].app.state.player.attackInfo[2] != 0
                                            && Util.intersects(x2, y2, g2, h2, this.app.state.enemies[i].app.state.player.attackInfo[0], this.app.state.enemies[i].app.state.player.attackInfo[1], this.app.state.enemies[i].app.state.player.attackInfo[2], this.app.state.enemies[i].app.state.player.attackInfo[3])
                                            && this.app.state.enemies[i].isPlayerNear()) {
                                        if (this.app.state.enemies[i].state == 1) {
                                            if (this.app.state.enemies[i].hp > 0) {
                                                this.app.state.enemies[i].hp--;
                                                this.app.state.enemies[i].setState((byte) 9);
                                                this.app.state.enemies[i].app.arena.addHitEffect((short) (this.app.state.enemies[i].posX + this.app.state.enemies[i].width / 2), (short) (this.app.state.enemies[i].posY - this.app.state.enemies[i].height / 2), (short) this.app.state.enemies[i].facing, (short) (this.app.state.enemies[i].posY + 1));

                                                if (this.app.state.enemies[i].hp <= 0) {
                                                    this.app.state.enemies[i].setState((byte) 13);
                                                }
                                            }
                                        }

                                    }
                                } else if ((this.app.state.enemies[i].app.state.stageId != 0 || this.app.state.enemies[i].kind != 1 || this.app.state.enemies[i].app.state.storyStep >= 40)) {
                                    byte g2 = this.app.state.enemies[i].width;
                                    int h2 = this.app.state.enemies[i].height;
                                    int x2 = this.app.state.enemies[i].posX;
                                    int y2 = this.app.state.enemies[i].posY - h2;
                                    if (this.app.state.enemies[i].app.state.player.attackInfo[2] != 0
                                            && Util.intersects(x2, y2, g2, h2, this.app.state.enemies[i].app.state.player.attackInfo[0], this.app.state.enemies[i].app.state.player.attackInfo[1], this.app.state.enemies[i].app.state.player.attackInfo[2], this.app.state.enemies[i].app.state.player.attackInfo[3])
                                            && this.app.state.enemies[i].isPlayerNear()) {

                                        if (this.app.state.enemies[i].hittable[this.app.state.enemies[i].app.state.player.attackIndex] == 1 && !(this.app.state.enemies[i].kind == 7 && this.app.state.enemies[i].state == 2) && !(this.app.state.enemies[i].state == 14)) {

                                            this.app.state.enemies[i].app.state.player.hitLanded = 1;
                                            // each hit wears the equipped weapon once
                                            if (this.app.state.enemies[i].app.state.player.kind == 0 && this.app.state.enemies[i].app.state.player.state != 4 && this.app.state.enemies[i].app.state.player.state != 7 && !durabilityUsed) {
                                                if (Equipment.weaponIndex > 0) {
                                                    weaponDurability[Equipment.weaponIndex]--;
                                                    durabilityUsed = true;
                                                    weaponDurability[Equipment.weaponIndex] = (short) Math.max(weaponDurability[Equipment.weaponIndex], 0);
                                                    if (weaponDurability[Equipment.weaponIndex] == 0 && this.app.state.enemies[i].app.state.stageId != 0 && !this.app.state.enemies[i].screenChanged) {
                                                        if (Settings.locked) {
                                                            Game.setScreen((byte) 07);
                                                            this.app.state.enemies[i].screenChanged = true;
                                                        }
                                                    }
                                                    if (weaponDurability[Equipment.weaponIndex] == 20 && this.app.state.enemies[i].app.state.stageId != 0 && !this.app.state.enemies[i].screenChanged) {
                                                        if (Settings.locked) {
                                                            Game.setScreen((byte) 07);
                                                            this.app.state.enemies[i].screenChanged = true;
                                                        }
                                                    } else if (weaponDurability[Equipment.weaponIndex] == 50 && this.app.state.enemies[i].app.state.stageId != 0 && !this.app.state.enemies[i].screenChanged) {
                                                        if (Settings.locked) {
                                                            Game.setScreen((byte) 07);
                                                            this.app.state.enemies[i].screenChanged = true;
                                                        }
                                                    }
                                                }
                                            }
                                            if (this.app.state.enemies[i].app.state.player.attackIndex == 1) {
                                                this.app.state.enemies[i].hittable[this.app.state.enemies[i].app.state.player.attackIndex] = this.app.state.enemies[i].hittable[this.app.state.enemies[i].app.state.player.attackIndex];
                                            }

                                            int rx = Util.random(4) - 2;
                                            int ry = Util.random(1) - 1;
                                            int calculaCritico = Util.random(100);
                                            boolean critico = false;
                                            if (calculaCritico < (this.app.state.enemies[i].app.state.player.critChance + weaponStats[Equipment.weaponIndex][1]) / 20) {
                                                critico = true;
                                            }
                                            short power = this.app.state.enemies[i].app.state.player.attackPower;
                                            if (Settings.active) {
                                                power = (short) (this.app.state.enemies[i].app.state.player.attackPower * 3);
                                            }
                                            // combo bonus
                                            if (this.app.state.enemies[i].app.state.comboMeter > 10 && this.app.state.enemies[i].app.state.comboMeter <= 20) {
                                                power = (short) (power * 105 / 100);
                                            } else if (this.app.state.enemies[i].app.state.comboMeter > 20 && this.app.state.enemies[i].app.state.comboMeter <= 30) {
                                                power = (short) (power * 110 / 100);
                                            } else if (this.app.state.enemies[i].app.state.comboMeter > 30 && this.app.state.enemies[i].app.state.comboMeter <= 40) {
                                                power = (short) (power * 115 / 100);
                                            } else if (this.app.state.enemies[i].app.state.comboMeter > 40 && this.app.state.enemies[i].app.state.comboMeter <= 50) {
                                                power = (short) (power * 120 / 100);
                                            } else if (this.app.state.enemies[i].app.state.comboMeter > 50 && this.app.state.enemies[i].app.state.comboMeter <= 60) {
                                                power = (short) (power * 135 / 100);
                                            } else if (this.app.state.enemies[i].app.state.comboMeter > 60 && this.app.state.enemies[i].app.state.comboMeter <= 70) {
                                                power = (short) (power * 140 / 100);
                                            } else if (this.app.state.enemies[i].app.state.comboMeter > 70 && this.app.state.enemies[i].app.state.comboMeter <= 80) {
                                                power = (short) (power * 150 / 100);
                                            } else if (this.app.state.enemies[i].app.state.comboMeter > 80 && this.app.state.enemies[i].app.state.comboMeter <= 90) {
                                                power = (short) (power * 160 / 100);
                                            } else if (this.app.state.enemies[i].app.state.comboMeter > 90 && this.app.state.enemies[i].app.state.comboMeter <= 100) {
                                                power = (short) (power * 180 / 100);
                                            } else if (this.app.state.enemies[i].app.state.comboMeter > 100) {
                                                power = (short) (power * 200 / 100);
                                            }

                                            short power2;
                                            if (critico) {
                                                power2 = (short) ((power + weaponStats[Equipment.weaponIndex][0]) / 10 * 15 / 10);
                                            } else {
                                                power2 = (short) ((power + weaponStats[Equipment.weaponIndex][0]) / 10);
                                            }
                                            if (weaponDurability[Equipment.weaponIndex] <= 0 && Equipment.weaponIndex != 0) {
                                                power2 = 0;
                                            }

                                            if (this.app.state.enemies[i].app.state.stageId == 0 && this.app.state.enemies[i].app.state.storyStep < 30) {
                                                power2 = (short) (8 + Util.random(5));
                                            }

                                            if (critico) {
                                                this.app.state.enemies[i].app.arena.shake(2, 2);
                                            }
                                            this.app.state.enemies[i].stunTimer = 5;
                                            if (this.app.state.enemies[i].hittable[this.app.state.enemies[i].app.state.player.attackIndex] == 1) {
                                                this.app.state.enemies[i].app.state.registerHit();
                                                if (this.app.state.enemies[i].app.state.player.attackIndex == 0) {
                                                    if (Settings.fastCharge) {
                                                        this.app.state.enemies[i].app.state.player.charge += 10;
                                                        this.app.state.enemies[i].app.state.chargeBar += 10;
                                                    } else {
                                                        this.app.state.enemies[i].app.state.player.charge += 2;
                                                        this.app.state.enemies[i].app.state.chargeBar += 2;
                                                    }
                                                    if (this.app.state.enemies[i].app.state.player.charge > this.app.state.enemies[i].app.state.player.maxCharge) {
                                                        this.app.state.enemies[i].app.state.player.charge = this.app.state.enemies[i].app.state.player.maxCharge;
                                                        this.app.state.enemies[i].app.state.chargeBar = this.app.state.enemies[i].app.state.player.maxCharge;
                                                    }
                                                }
                                                if (this.app.state.enemies[i].app.state.player.attackIndex == 1) {
                                                    if (Settings.fastCharge) {
                                                        this.app.state.enemies[i].app.state.player.charge += 10;
                                                        this.app.state.enemies[i].app.state.chargeBar += 10;
                                                    } else {
                                                        this.app.state.enemies[i].app.state.player.charge += 2;
                                                        this.app.state.enemies[i].app.state.chargeBar += 2;
                                                    }
                                                    if (this.app.state.enemies[i].app.state.player.charge > this.app.state.enemies[i].app.state.player.maxCharge) {
                                                        this.app.state.enemies[i].app.state.player.charge = this.app.state.enemies[i].app.state.player.maxCharge;
                                                        this.app.state.enemies[i].app.state.chargeBar = this.app.state.enemies[i].app.state.player.maxCharge;
                                                    }
                                                }
                                                // after enough basic hits the player switches to the next attack
                                                if (this.app.state.enemies[i].app.state.player.attackIndex == 0) {
                                                    if (this.app.state.enemies[i].app.state.player.attackInfo[5] < 5) {
                                                        this.app.state.enemies[i].comboCounter++;
                                                        if (this.app.state.enemies[i].comboCounter > 5) {
                                                            this.app.state.enemies[i].app.state.player.attackIndex = 1;
                                                            this.app.state.enemies[i].app.state.player.attackInfo[5] = 2;
                                                            this.app.state.enemies[i].comboCounter = 0;
                                                        }
                                                    } else {
                                                        this.app.state.enemies[i].comboCounter = 0;
                                                    }
                                                }

                                                if (this.app.state.enemies[i].app.state.player.attackIndex == 0) {

                                                    if (this.app.state.enemies[i].frame == 7 || this.app.state.enemies[i].frame == 8) {
                                                        this.app.state.enemies[i].app.arena.addHitEffect((short) (this.app.state.enemies[i].posX + this.app.state.enemies[i].width / 2), (short) (this.app.state.enemies[i].posY - this.app.state.enemies[i].height / 2), (short) this.app.state.enemies[i].facing, (short) (this.app.state.enemies[i].posY + 1));
                                                    } else if (this.app.state.enemies[i].frame == 10) {
                                                        this.app.state.enemies[i].app.arena.addHitEffect((short) (this.app.state.enemies[i].posX + this.app.state.enemies[i].width / 2), (short) (this.app.state.enemies[i].posY - this.app.state.enemies[i].height / 2), (short) this.app.state.enemies[i].facing, (short) (this.app.state.enemies[i].posY + 1));
                                                    } else if (this.app.state.enemies[i].frame == 11) {
                                                        this.app.state.enemies[i].app.arena.addHitEffect((short) (this.app.state.enemies[i].posX + this.app.state.enemies[i].width / 2), (short) (this.app.state.enemies[i].posY - this.app.state.enemies[i].height / 2), (short) this.app.state.enemies[i].facing, (short) (this.app.state.enemies[i].posY + 1));
                                                    } else {
                                                        this.app.state.enemies[i].app.arena.addDefaultHitEffect((short) (this.app.state.enemies[i].posX + this.app.state.enemies[i].width / 2), (short) (this.app.state.enemies[i].posY - this.app.state.enemies[i].height / 2), (short) this.app.state.enemies[i].facing, (short) (this.app.state.enemies[i].posY + 1));
                                                    }
                                                }
                                                if (this.app.state.enemies[i].app.state.player.attackIndex == 2) {
                                                    this.app.state.enemies[i].app.arena.addHitEffect((short) (this.app.state.enemies[i].posX + this.app.state.enemies[i].width / 2), (short) (this.app.state.enemies[i].posY - this.app.state.enemies[i].height / 2), (short) this.app.state.enemies[i].facing, (short) (this.app.state.enemies[i].posY + 1));
                                                    if (this.app.state.enemies[i].app.state.player.frame % 4 == 2) {
                                                        this.app.state.enemies[i].app.arena.shake(3, 2);
                                                    }
                                                }
                                                if (this.app.state.enemies[i].app.state.player.attackIndex == 1 || this.app.state.enemies[i].app.state.player.attackIndex == 3) {
                                                    this.app.state.enemies[i].app.arena.addHitEffect((short) (this.app.state.enemies[i].posX + this.app.state.enemies[i].width / 2), (short) (this.app.state.enemies[i].posY - this.app.state.enemies[i].height / 2), (short) this.app.state.enemies[i].facing, (short) (this.app.state.enemies[i].posY + 1));
                                                }
                                                // show the damage number and apply the damage
                                                if (this.app.state.enemies[i].app.state.player.attackIndex == 2) {

                                                    if (!critico) {
                                                        this.app.state.enemies[i].app.arena.addDamageText((short) (this.app.state.enemies[i].posX + 20 + (rx * 10 << 1) / 2), (short) (this.app.state.enemies[i].posY - 25 + ry * 10), power2, (short) 999);
                                                    } else {
                                                        this.app.state.enemies[i].app.arena.addCriticalText((short) (this.app.state.enemies[i].posX + 20 + ((Util.random(2) - 1) * 17 << 1) / 2 + (this.app.state.enemies[i].app.state.player.facing > 0 ? -20 : 20)), (short) (this.app.state.enemies[i].posY - 25 + ry * 10), power2, (short) 1000);
                                                    }
                                                } else if (this.app.state.enemies[i].app.state.player.attackIndex == 3 || this.app.state.enemies[i].app.state.player.attackIndex == 4) {
                                                    this.app.state.enemies[i].app.arena.setFlash((short) 9999);
                                                    this.app.state.enemies[i].app.arena.addDamageText((short) (this.app.state.enemies[i].posX + 20 + ((Util.random(2) - 1) * 17 << 1) / 2 + (this.app.state.enemies[i].app.state.player.facing > 0 ? -20 : 20)), (short) (this.app.state.enemies[i].posY - 30 + (Util.random(2) - 1) * 10), power2, (short) 1000);
                                                } else if (!critico) {
                                                    this.app.state.enemies[i].app.arena.addDamageText((short) (this.app.state.enemies[i].posX + 20 + (rx * 10 << 1) / 2), (short) (this.app.state.enemies[i].posY - 30 + ry * 10), power2, (short) 999);
                                                } else {
                                                    if (this.app.state.enemies[i].app.state.player.attackIndex != 2) {
                                                        this.app.state.enemies[i].app.arena.setFlash((short) 9999);
                                                    }

                                                    this.app.state.enemies[i].app.arena.addCriticalText((short) (this.app.state.enemies[i].posX + 20 + (rx * 17 << 1) / 2 + (this.app.state.enemies[i].app.state.player.facing > 0 ? -20 : 20)), (short) (this.app.state.enemies[i].posY - 30 + ry * 10), power2, (short) 1000);

                                                }
                                                this.app.state.enemies[i].hp -= power2;

                                                if (this.app.state.enemies[i].hp < 0) {
                                                    if (this.app.state.enemies[i].app.state.stageId == 0 && this.app.state.enemies[i].app.state.storyStep < 27) {
                                                        this.app.state.enemies[i].hp = 20;
                                                    } else {
                                                        // enemy dies
                                                        this.app.state.enemies[i].advanceHeroTimer((short) ((Settings.confirmed ? 2 : 1) * this.app.state.enemies[i].reward));
                                                        this.app.state.enemies[i].setState((byte) 13);
                                                        this.app.state.enemies[i].spawnSparks();
                                                        killCount++;
                                                    }

                                                } else {
                                                    if (this.app.state.enemies[i].hp > 0) {
                                                        if (this.app.state.enemies[i].app.state.player.state == 3 && ((this.app.state.enemies[i].kind == 5 || this.app.state.enemies[i].kind == 6) && Util.random(1000) < 80 || (this.app.state.enemies[i].kind == 2 && Util.random(1000) < 150))) {
                                                            if (Util.random(100) < 10) {
                                                                if (this.app.state.enemies[i].app.state.player.posX > this.app.state.enemies[i].posX) {
                                                                    this.app.state.enemies[i].facing = 0;
                                                                } else {
                                                                    this.app.state.enemies[i].facing = 1;
                                                                }
                                                                this.app.state.enemies[i].setState((byte) 3);
                                                            } else if (this.app.state.enemies[i].state != 6 && this.app.state.enemies[i].state != 5) {
                                                                if (this.app.state.enemies[i].app.state.player.attackInfo[5] >= 5) {
                                                                    this.app.state.enemies[i].setState((byte) 8);
                                                                } else if (this.app.state.enemies[i].app.state.player.attackInfo[5] == 1) {
                                                                    this.app.state.enemies[i].setState((byte) 9);
                                                                } else if (this.app.state.enemies[i].app.state.player.attackInfo[5] == 2) {
                                                                    this.app.state.enemies[i].setState((byte) 8);
                                                                    this.app.state.enemies[i].frame = 6;
                                                                }
                                                            }
                                                        } else if (this.app.state.enemies[i].state != 6 && this.app.state.enemies[i].state != 5) {
                                                            if (this.app.state.enemies[i].app.state.player.attackInfo[5] >= 5) {
                                                                this.app.state.enemies[i].setState((byte) 8);
                                                            } else if (this.app.state.enemies[i].app.state.player.attackInfo[5] == 1) {
                                                                this.app.state.enemies[i].setState((byte) 9);
                                                            } else if (this.app.state.enemies[i].app.state.player.attackInfo[5] == 2) {
                                                                this.app.state.enemies[i].setState((byte) 8);
                                                                this.app.state.enemies[i].frame = 6;
                                                            }
                                                        }
                                                    }
                                                    if (this.app.state.enemies[i].state != 6 && this.app.state.enemies[i].state != 5) {
                                                        this.app.state.enemies[i].facing = this.app.state.enemies[i].app.state.player.attackInfo[4];
                                                    }
                                                    // once the attack has finished, earlier attacks may hit again
                                                    if (this.app.state.enemies[i].app.state.player.attackEnded == 1) {
                                                        if (this.app.state.enemies[i].app.state.player.attackIndex < 4) {
                                                            this.app.state.enemies[i].hittable[this.app.state.enemies[i].app.state.player.attackIndex] = 0;
                                                        }
                                                        for (int p = 0; p < this.app.state.enemies[i].app.state.player.attackIndex; p++) {
                                                            this.app.state.enemies[i].hittable[p] = 1;
                                                        }
                                                    }

                                                }
                                            }

                                        }

                                    }
                                }
                            }
                        }

                        if (this.app.state.enemies[i].kind < 9) {
                            this.app.state.enemies[i].updateBehavior();

                            // enemy attacking the player
                            if (this.app.state.player.state == 1 || this.app.state.player.posX == 2 || this.app.state.player.state == 3) {
                                byte g2 = this.app.state.enemies[i].app.state.player.width;
                                int h2 = this.app.state.enemies[i].app.state.player.height;
                                int x2 = this.app.state.enemies[i].app.state.player.posX;
                                int y2 = this.app.state.enemies[i].app.state.player.posY - h2;
                                if (this.app.state.enemies[i].app.state.player.state != 14 && this.app.state.enemies[i].attackInfo[2] != 0 && Util.intersects(x2, y2, g2, h2, this.app.state.enemies[i].attackInfo[0], this.app.state.enemies[i].attackInfo[1], this.app.state.enemies[i].attackInfo[2], this.app.state.enemies[i].attackInfo[3]) && this.app.state.enemies[i].app.state.player.state != 13 && this.app.state.enemies[i].app.state.player.state != 10 && this.app.state.enemies[i].app.state.player.state != 5 && this.app.state.enemies[i].app.state.player.state != 4 && this.app.state.enemies[i].app.state.player.state != 6 && this.app.state.enemies[i].app.state.player.state != 7 && this.app.state.enemies[i].app.state.player.state != 11 && Math.abs(this.app.state.enemies[i].app.state.player.posY - this.app.state.enemies[i].posY) < (15)) {

                                    if (this.app.state.enemies[i].app.state.player.cooldown == 0) {
                                        if (this.app.state.enemies[i].app.state.inBattle) {

                                            this.app.state.enemies[i].app.state.healthBar = this.app.state.enemies[i].app.state.player.hp;
                                            battleGauge -= 10;
                                            if (battleGauge <= 0) {
                                                battleGauge = 0;
                                                this.app.state.enemies[i].app.state.player.setState((byte) 14);
                                            }
                                        } else {
                                            if (this.app.state.enemies[i].app.state.player.state != 9 && this.app.state.enemies[i].app.state.player.comboCounter == 0) {
                                                int temp;

                                                // turn the player towards the enemy
                                                if (Math.abs(this.app.state.enemies[i].posX - this.app.state.enemies[i].app.state.player.posX) > 10) {
                                                    temp = (this.app.state.enemies[i].facing == 1) ? 0 : 1;
                                                    this.app.state.enemies[i].app.state.player.mirrored = (temp != 0);
                                                    this.app.state.enemies[i].app.state.player.facing = (temp == 0) ? 0 : 1;
                                                }
                                                this.app.state.enemies[i].app.state.player.setState((byte) 9);

                                            }
                                            this.app.state.enemies[i].playEffect();

                                            this.app.state.enemies[i].app.state.healthBar = this.app.state.enemies[i].app.state.player.hp;
                                            this.app.state.enemies[i].app.state.player.hp -= this.app.state.enemies[i].attackPower;
                                            if (this.app.state.enemies[i].app.state.player.hp <= 0) {
                                                if (this.app.state.enemies[i].app.state.invincible == 0 && this.app.state.enemies[i].app.deathHandled == 0) {
                                                    this.app.state.enemies[i].app.state.player.setState((byte) 13);
                                                    this.app.state.enemies[i].app.deathHandled = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // keep the actor inside the stage limits
                        if (!((this.app.state.stageId == 0 && (this.app.state.storyStep == 54 || this.app.state.storyStep == 68)) || (this.app.state.stageId == 21 && this.app.state.storyStep == 1))) {

                            if ((this.app.state.enemies[i].posY < this.app.stage.limits[2])) {
                                this.app.state.enemies[i].posY = this.app.stage.limits[2];
                            }

                            if ((this.app.state.enemies[i].posY > this.app.stage.limits[3])) {
                                this.app.state.enemies[i].posY = this.app.stage.limits[3];
                            }

                            if ((this.app.state.enemies[i].posX < this.app.stage.limits[0])) {
                                this.app.state.enemies[i].posX = this.app.stage.limits[0];
                            }

                            if ((this.app.state.enemies[i].posX > this.app.stage.limits[1] - this.app.state.enemies[i].width)) {
                                this.app.state.enemies[i].posX = this.app.stage.limits[1] - this.app.state.enemies[i].width;
                            }
                        }
                    } else {
                        if (this.app.state.enemies[i].kind != 14 || this.app.state.enemies[i].posY <= 240) {
                            this.app.state.enemies[i].render(g); // render in cycle the draw actual state
                        }

                    }

                    continue;
                }

                break;

            }

        }
    }

}
