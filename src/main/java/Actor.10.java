public final class Actor {
	short kind2;
	int posX;
	int posY;
	short drawX;
	short drawY;
	int facing;
	boolean active;
	short targetX;
	short targetY;
	short state;
	byte frame;
	short step;// frame counter within the current state
	private byte[] hitFlags = new byte[5];
	short defense;
	short prevEnergy;
	short damage;
	private GameCanvas game;

	private void animate() {
		switch (this.state) {
			case 1: {
				final byte[] frames = {
					0,
					1
				};
				final byte[] offsetsRight = {
					0,
					1
				};
				final byte[] offsetsLeft = {
					0,
					1
				};
				final byte[] offsetsY = {
					4,
					4
				};
				this.frame = frames[this.step];
				if (this.facing == 0) {
					this.drawX = (short) (this.posX + offsetsRight[this.step]);
				} else {
					this.drawX = (short) (this.posX + offsetsLeft[this.step]);
				}
				this.drawY = (short) (this.posY + offsetsY[this.step]);
				if (GameCanvas.tick % 2 == 0) {
					for (int i = 0; i < 5; ++i) {
						this.hitFlags[i] = 1;
					}
					++this.step;
					this.step %= 2;
				}
				return;
			}
			case 2: {
				final byte[] frames = {
					2,
					3,
					4,
					5
				};
				final byte[] offsetsRight = {
					2,
					4,
					3,
					3
				};
				final byte[] offsetsLeft = {
					-4,
					-2,
					-2,
					-1
				};
				final byte[] offsetsY = {
					3,
					3,
					3,
					3
				};
				this.move((int) this.targetX, (int) this.targetY);
				this.frame = frames[this.step];
				if (this.facing == 0) {
					this.drawX = (short) (this.posX + offsetsRight[this.step]);
				} else {
					this.drawX = (short) (this.posX + offsetsLeft[this.step]);
				}
				this.drawY = (short) (this.posY + offsetsY[this.step]);
				++this.step;
				this.step %= 4;
				for (int j = 0; j < 5; ++j) {
					this.hitFlags[j] = 1;
				}
				return;
			}
			case 3: {
				final byte[] frames = {
					6,
					6,
					6,
					6,
					6,
					6,
					6,
					6,
					6,
					7,
					7,
					7,
					7,
					7,
					7,
					7,
					7,
					7,
					7,
					7
				};
				final byte[] offsetsRight = {
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5
				};
				final byte[] offsetsLeft = {
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3
				};
				this.frame = frames[this.step];
				if (this.facing == 0) {
					this.drawX = (short) (this.posX + offsetsRight[this.step]);
				} else {
					this.drawX = (short) (this.posX + offsetsLeft[this.step]);
				}
				this.drawY = (short) (this.posY + 3);
				if (this.step == 0) {
					EffectManager.addEffect((short) 22, (short) (this.posX + ((this.facing > 0) ? 38 : 16)), (short) (this.posY - 32), (short) 0, (short) this.facing, (short) 1000);
				}
				// steps 8 to 19 each add a random crack, some also one near the player
				spawnCracks:
				{
					switch (this.step) {
						case 8: {
							final short crackX = (short) (this.game.world.player.posX + 20);
							final short crackY = (short) this.game.world.player.posY;
							this.game.arena.addCrack((short) 0, crackX, crackY, this.damage);
							break;
						}
						case 9:
						case 10:
						case 12:
						case 13:
						case 15:
						case 16:
						case 18:
						case 19: {
							break;
						}
						case 11: {
							final short crackX = (short) (this.game.world.player.posX + 20);
							final short crackY = (short) this.game.world.player.posY;
							this.game.arena.addCrack((short) 0, crackX, crackY, this.damage);
							break;
						}
						case 14: {
							final short crackX = (short) (this.game.world.player.posX - 20);
							final short lowY = (short) Math.max(this.game.sound.bounds[2], (short) this.game.world.player.posY);
							final short crackY = (short) Math.min(this.game.sound.bounds[3], lowY);
							this.game.arena.addCrack((short) 0, crackX, crackY, this.damage);
							break;
						}
						case 17: {
							final short crackX = (short) (this.game.world.player.posX + 20);
							final short lowY = (short) Math.max(this.game.sound.bounds[2], (short) (this.game.world.player.posY + 20));
							final short crackY = (short) Math.min(this.game.sound.bounds[3], lowY);
							this.game.arena.addCrack((short) 0, crackX, crackY, this.damage);
							break;
						}
						default: {
							break spawnCracks;
						}
					}
					final short randomX = (short) (Collision.cameraX + Collision.randomInt(20) * 12);
					final short randomY = (short) (Collision.cameraY + this.game.sound.bounds[2] + (Collision.randomInt((this.game.sound.bounds[3] - this.game.sound.bounds[2]) / 4) << 2));
					this.game.arena.addCrack((short) 0, randomX, randomY, this.damage);
				}
				if (++this.step >= 20) {
					this.setState((byte) 1);
				}
				return;
			}
			case 4: {
				final byte[] frames = {
					8,
					9,
					10,
					11
				};
				final byte[] offsetsRight = {
					-10,
					-10,
					-10,
					-10
				};
				final byte[] offsetsLeft = {
					-10,
					-10,
					-10,
					-10
				};
				final byte[] offsetsY = {
					3,
					3,
					3,
					3
				};
				this.move((this.facing == 0) ? 16 : -16, 0);
				this.frame = frames[this.step % 4];
				if (this.facing == 0) {
					this.drawX = (short) (this.posX + offsetsRight[this.step % 4]);
				} else {
					this.drawX = (short) (this.posX + offsetsLeft[this.step % 4]);
				}
				this.drawY = (short) (this.posY + offsetsY[this.step % 4]);
				++this.step;
				if (this.step == 10) {
					for (int k = 0; k < 5; ++k) {
						this.hitFlags[k] = 1;
					}
					this.setState((byte) 1);
				}
				return;
			}
			case 5: {
				this.frame = 0;
				this.drawX = (short) this.posX;
				this.drawY = (short) (this.posY + 3);
				if (this.step == 1) {
					EffectManager.addShortEffect((short) (this.drawX + ((this.facing > 0) ? -9 : -4)), (short) (this.drawY - 13), (short) 0, (short) 0, (short) (this.posY - 1));
				}
				if (Math.abs(this.game.world.player.posY - this.posY) < 20) {
					if (Collision.overlaps(this.game.world.player.posX, this.game.world.player.posY, this.game.world.player.width, this.game.world.player.height, this.posX - 35, this.posY + 15, 120, 40)) {
						if (this.step == 0) {
							final Actor player = this.game.world.player;
							player.posX += ((this.facing == 1) ? -10 : 10);
						}
						if (this.game.world.player.state != 9) {
							this.game.world.player.setState((byte) 9);
						}
					}
				}
				if (++this.step > 5) {
					for (int l = 0; l < 5; ++l) {
						this.hitFlags[l] = 1;
					}
					this.setState((byte) 3);
					return;
				}
				break;
			}
			case 8: {
				final byte[] offsetsY = {
					-30,
					-60,
					-70,
					-60,
					-20,
					3,
					-10,
					3,
					1,
					3
				};
				if (this.step != 6) {
					final short current = this.step;
				}
				this.frame = 16;
				if (this.facing == 0) {
					if (this.step < 10) {
						this.move(-5, 0);
					}
					this.drawX = (short) (this.posX - 5);
				} else {
					if (this.step < 10) {
						this.move(5, 0);
					}
					this.drawX = (short) this.posX;
				}
				if (this.step < 10) {
					this.drawY = (short) (this.posY + offsetsY[this.step]);
				} else {
					this.drawY = (short) (this.posY + offsetsY[9]);
				}
				if (this.step > 9) {
					this.hitFlags[0] = 0;
				}
				++this.step;
				if (this.step >= 16) {
					for (int i = 0; i < 5; ++i) {
						this.hitFlags[i] = 1;
					}
					this.setState((byte) 5);
				}
				return;
			}
			case 9: {
				final byte[] shake = {
					1,
					-1,
					1,
					-1,
					1
				};
				this.frame = 12;
				if (this.facing == 0) {
					if (this.step == 0) {
						this.move(-2, 0);
					}
					this.drawX = (short) (this.posX - shake[this.step]);
				} else {
					if (this.step == 0) {
						this.move(2, 0);
					}
					this.drawX = (short) (this.posX + shake[this.step]);
				}
				this.drawY = (short) (this.posY + 3);
				if (this.step < 3) {
					final byte[] hitOffsetsRight = {
						25,
						27,
						27
					};
					final byte[] hitOffsetsLeft = {
						2,
						-1,
						10
					};
					final byte[] hitOffsetsY = {
						-51,
						-51,
						-40
					};
					this.game.arena.addHit((byte) this.step, (short) (this.drawX + ((this.facing > 0) ? hitOffsetsLeft[this.step] : hitOffsetsRight[this.step])), (short) (this.drawY + hitOffsetsY[this.step]), (byte) this.facing, (short) (this.posY + 1));
				}
				++this.step;
				if (this.step == 4) {
					for (int i = 0; i < 5; ++i) {
						this.hitFlags[i] = 1;
					}
					this.setState((byte) 1);
				}
				return;
			}
			case 11:
			case 13: {
				final byte[] frames = {
					13,
					14,
					15,
					16
				};
				final short[] offsetsRight = {
					-83,
					-96,
					-106,
					-108
				};
				final short[] offsetsLeft = {
					63,
					76,
					86,
					88
				};
				final byte[] offsetsY = {
					0,
					0,
					0,
					5
				};
				final byte index = (byte) ((this.step < 4) ? ((byte) this.step) : 3);
				this.frame = frames[index];
				if (this.facing == 0) {
					if (this.step < 4) {
						this.move(-15, 0);
					}
					this.drawX = (short) (this.posX + offsetsRight[index] + (index + 1) * 15);
				} else {
					if (this.step < 4) {
						this.move(15, 0);
					}
					this.drawX = (short) (this.posX + offsetsLeft[index] - (index + 1) * 15);
				}
				this.drawY = (short) (this.posY + offsetsY[index]);
				if (this.state == 13) {
					if (this.step < 3) {
						final byte[] hitOffsetsRight = {
							9,
							9,
							13
						};
						final byte[] hitOffsetsLeft = {
							34,
							33,
							40
						};
						final byte[] hitOffsetsY = {
							-58,
							-32,
							-18
						};
						this.game.arena.addHit((byte) this.step, (short) (this.drawX + ((this.facing > 0) ? hitOffsetsLeft[this.step] : hitOffsetsRight[this.step])), (short) (this.drawY + hitOffsetsY[this.step]), (byte) this.facing, (short) (this.posY + 1));
					} else if (this.frame == 16 && this.step < 9) {
						final byte[] burstOffsetsRight = {
							-8,
							20,
							41
						};
						final byte[] burstOffsetsLeft = {
							44,
							16,
							-5
						};
						final byte[] burstOffsetsY = {
							-3,
							1,
							-11
						};
						final byte[] burstFlip = {
							0,
							1,
							0
						};
						for (byte b = 0; b < 3; ++b) {
							this.game.arena.addHit((byte) index, (short) (this.drawX + ((this.facing > 0) ? burstOffsetsLeft[b] : burstOffsetsRight[b])), (short) (this.drawY + burstOffsetsY[b]), (byte) (burstFlip[b] ^ this.facing), (short) (this.posY - 1));
						}
					}
				}
				++this.step;
				if (this.state == 11 && this.step > 10) {
					for (int i = 0; i < 5; ++i) {
						this.hitFlags[i] = 1;
					}
					this.setState((byte) 5);
					return;
				}
				if (this.state == 13 && this.step >= 10 && this.game.world.stageId != 60) {
					this.setState((byte) 0);
					break;
				}
				break;
			}
		}
	}

	private boolean isPlayerNear() {
		if (this.game.world.player.coords[3] > 120) {
			return true;
		}
		if (Math.abs(this.game.world.player.posY - this.posY) < ((this.game.world.player.state == 4) ? 40 : 25)) {
			return true;
		}
		return false;
	}

	public final void spawnSparks() {
		if (this.kind2 == 1 || this.kind2 == 2 || this.kind2 == 8 || this.kind2 == 3 || this.kind2 == 7) {
			EffectManager.addEffect((short) 27, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 1, (short) this.posY);
			EffectManager.addEffect((short) 28, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 2, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 3, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 4, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 5, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 6, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 7, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 8, (short) this.posY);
			return;
		}
		EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 2, (short) this.posY);
	}

	// adds points to the player's counter and applies every rank-up they reach, up to 99
	public final void advanceHeroTimer(short amount) {
		while (this.game.world.player.prevEnergy != 99) {
			final short level = (short) (this.game.world.player.prevEnergy);
			final short levelCopy = level;
			final short base = level;
			final short threshold = (short) (level * base + base);
			final Actor player = this.game.world.player;
			player.defense += amount;
			if (this.game.world.player.defense >= threshold) {
				final Actor player2 = this.game.world.player;
				player2.defense -= threshold;
				final Actor player3 = this.game.world.player;
				++player3.prevEnergy;
				final Actor player4 = this.game.world.player;
				player4.aimIndex += (short) (this.game.world.player.prevEnergy / 2 << 1);
				this.game.world.player.health = this.game.world.player.aimIndex;
				final Actor player5 = this.game.world.player;
				player5.damage += ((this.game.world.player.prevEnergy % 2 == 0) ? 30 : 20);
				this.game.world.initRates();
				final Actor player6 = this.game.world.player;
				++player6.age;
				if (GameCanvas.screenId == 26) {
					if (this.game.world.player.prevEnergy % 10 == 0 && !PayPointMenu.confirmed && this.game.world.player.prevEnergy != 10) {
						GameCanvas.prevScreenId = 26;
						GameCanvas.prevScreenId = 4;
					}
					this.game.arena.addGlow((short) (this.game.world.player.posX - 5), (short) (this.game.world.player.posY - 18), (short) (this.game.world.player.posY + 3));
				}
			}
			if (this.game.world.player.defense < threshold) {
				return;
			}
			amount = 0;
		}
	}
}
