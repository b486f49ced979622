import javax.microedition.lcdui.Graphics;

public final class Actor {
	short type;
	int x, y;
	byte width;
	int height;
	boolean active;
	short status;
	private int moveTimer;
	private GameCanvas canvas;
	private byte[][][] spriteInfo = new byte[4][][];
	private byte[][][] spriteFrames = new byte[4][][];

	// Draws up to four extra sprite parts for the given pose; each row holds frame, x offset, y offset and flip.
	private void drawParts(Graphics g, short baseX, short baseY, short pose, int facing, short layer){
		byte[][] data = new byte[][]{{-1, 0, 0, 0},
									 {-1, 0, 0, 0}, 
									 {-1, 0, 0, 0}, 
									 {-1, 0, 0, 0}};
		
			switch(pose){
				case 0:
					data[0][0] = 10;
					data[0][1] = 1;
					data[0][2] = -20;
					data[0][3] = 1;

					data[1][0] = 11;
					data[1][1] = -5;
					data[1][2] = -27;
					data[1][3] = 0;

					data[2][0] = 6;
					data[2][1] = 40;
					data[2][2] = -24;
					data[2][3] = 1;

					data[3][0] = 7;
					data[3][1] = -33;
					data[3][2] = -18;
					data[3][3] = 1;

					if(facing == 1){
						data[0][1] = 41;
						data[0][3] = 0;

						data[1][1] = 10;
						data[1][3] = 1;

						data[2][1] = 1;
						data[2][3] = 0;

						data[3][1] = 14;
						data[3][3] = 0;
					}
					break;

				case 1:
					data[0][0] = 10;
					data[0][1] = 1;
					data[0][2] = -18;
					data[0][3] = 1;

					data[1][0] = 11;
					data[1][1] = -6;
					data[1][2] = -25;
					data[1][3] = 0;

					data[2][0] = 6;
					data[2][1] = 40;
					data[2][2] = -23;
					data[2][3] = 1;

					data[3][0] = 7;
					data[3][1] = -31;
					data[3][2] = -16;
					data[3][3] = 1;

					if(facing == 1){
						data[0][1] = 42;
						data[0][3] = 0;

						data[1][1] = 12;
						data[1][3] = 1;

						data[2][1] = 2;
						data[2][3] = 0;

						data[3][1] = 12;
						data[3][3] = 0;
					}					
					break;

				case 2:
					data[1][0] = 5;
					data[1][1] = -34;
					data[1][2] = -6;
					data[1][3] = 1;

					data[2][0] = 4;
					data[2][1] = 14;
					data[2][2] = -39;
					data[2][3] = 1;

					data[3][0] = 5;
					data[3][1] = -57;
					data[3][2] = -13;
					data[3][3] = 1;

					if(facing == 1){
						data[1][1] = 20;
						data[1][3] = 0;

						data[2][1] = 32;
						data[2][3] = 0;

						data[3][1] = 43;
						data[3][3] = 0;
					}					
					break;

				case 5:
					data[0][0] = 10;
					data[0][1] = 7;
					data[0][2] = -52;
					data[0][3] = 0;

					data[1][0] = 11;
					data[1][1] = -2;
					data[1][2] = -62;
					data[1][3] = 0;

					data[2][0] = 10;
					data[2][1] = -1;
					data[2][2] = -52;
					data[2][3] = 0;

					data[3][0] = 11;
					data[3][1] = -10;
					data[3][2] = -62;
					data[3][3] = 0;

					if(facing == 1){
						data[0][1] = 38;
						data[0][3] = 1;

						data[1][1] = 8;
						data[1][3] = 1;

						data[2][1] = 46;
						data[2][3] = 1;

						data[3][1] = 16;
						data[3][3] = 1;
					}					
					break;

				case 6:
					data[2][0] = 0;
					data[2][1] = 23;
					data[2][2] = -32;
					data[2][3] = 0;

					if(facing == 1){
						data[2][1] = -10;
						data[2][3] = 1;
					}					
					break;

				case 7:
					data[0][0] = 8;
					data[0][1] = 42;
					data[0][2] = -31;
					data[0][3] = 0;

					data[1][0] = 9;
					data[1][1] = 29;
					data[1][2] = 41;
					data[1][3] = 0;

					data[2][0] = 8;
					data[2][1] = 36;
					data[2][2] = -31;
					data[2][3] = 0;

					data[3][0] = 9;
					data[3][1] = 23;
					data[3][2] = 42;
					data[3][3] = 0;

					if(facing == 1){
						data[0][1] = -1;
						data[0][3] = 1;

						data[1][1] = -12;
						data[1][3] = 1;

						data[2][1] = 5;
						data[2][3] = 1;

						data[3][1] = -6;
						data[3][3] = 1;
					}						
					break;

				case 8:
					data[1][0] = 11;
					data[1][1] = 12;
					data[1][2] = -46;
					data[1][3] = 1;

					data[2][0] = 12;
					data[2][1] = 20;
					data[2][2] = -33;
					data[2][3] = 1;

					data[3][0] = 13;
					data[3][1] = -32;
					data[3][2] = -39;
					data[3][3] = 1;

					if(facing == 1){
						data[1][1] = 28;
						data[1][3] = 0;

						data[2][1] = 54;
						data[2][3] = 0;

						data[3][1] = 58;
						data[3][3] = 0;						
					}						
					break;

				case 9:
					data[0][0] = 10;
					data[0][1] = 1;
					data[0][2] = -34;
					data[0][3] = 0;

					data[1][0] = 11;
					data[1][1] = 4;
					data[1][2] = -39;
					data[1][3] = 0;

					data[2][0] = 10;
					data[2][1] = 38;
					data[2][2] = -34;
					data[2][3] = 1;

					data[3][0] = 11;
					data[3][1] = 10;
					data[3][2] = -44;
					data[3][3] = 1;

					if(facing == 1){
						data[0][1] = 40;
						data[0][3] = 1;

						data[1][1] = 1;
						data[1][3] = 1;

						data[2][1] = 5;
						data[2][3] = 0;

						data[3][1] = -5;
						data[3][3] = 0;
					}							
					break;

				case 10:
					data[0][0] = 10;
					data[0][1] = 1;
					data[0][2] = -35;
					data[0][3] = 0;

					data[1][0] = 11;
					data[1][1] = 3;
					data[1][2] = -42;
					data[1][3] = 0;

					data[2][0] = 10;
					data[2][1] = 36;
					data[2][2] = -35;
					data[2][3] = 1;

					data[3][0] = 11;
					data[3][1] = 10;
					data[3][2] = -46;
					data[3][3] = 1;

					if(facing == 1){
						data[0][1] = 69;
						data[0][3] = 1;

						data[1][1] = 29;
						data[1][3] = 1;

						data[2][1] = 32;
						data[2][3] = 0;

						data[3][1] = 23;
						data[3][3] = 0;
					}					
					break;

				case 13:
					data[0][0] = 12;
					data[0][1] = 39;
					data[0][2] = -24;
					data[0][3] = 1;

					data[1][0] = 13;
					data[1][1] = -11;
					data[1][2] = -28;
					data[1][3] = 1;

					data[2][0] = 12;
					data[2][1] = 8;
					data[2][2] = -23;
					data[2][3] = 0;

					data[3][0] = 13;
					data[3][1] = 11;
					data[3][2] = -28;
					data[3][3] = 0;

					System.out.println("");
					if(facing == 1){
						data[0][1] = 1;
						data[0][3] = 0;

						data[1][1] = 4;
						data[1][3] = 0;

						data[2][1] = 33;
						data[2][3] = 1;

						data[3][1] = -19;
						data[3][3] = 1;
					}
					break;

				case 16:
					data[0][0] = 12;
					data[0][1] = 31;
					data[0][2] = -27;
					data[0][3] = 0;

					data[1][0] = 13;
					data[1][1] = 33;
					data[1][2] = -32;
					data[1][3] = 0;

					data[2][0] = 6;
					data[2][1] = 5;
					data[2][2] = -24;
					data[2][3] = 0;

					data[3][0] = 7;
					data[3][1] = 14;
					data[3][2] = -20;
					data[3][3] = 0;

					if(facing == 1){
						data[0][1] = 3;
						data[0][3] = 1;

						data[1][1] = -46;
						data[1][3] = 1;

						data[2][1] = 32;
						data[2][3] = 1;

						data[3][1] = -39;
						data[3][3] = 1;						
					}					
					break;

				case 17:
					data[1][0] = 13;
					data[1][1] = 20;
					data[1][2] = -26;
					data[1][3] = 0;

					data[2][0] = 6;
					data[2][1] = 2;
					data[2][2] = -25;
					data[2][3] = 0;

					data[3][0] = 7;
					data[3][1] = 10;
					data[3][2] = -20;
					data[3][3] = 0;

					if(facing == 1){
						data[1][1] = -41;
						data[1][3] = 1;

						data[2][1] = 23;
						data[2][3] = 1;

						data[3][1] = -48;
						data[3][3] = 1;
					}					
					break;

				case 18:
					data[1][0] = 13;
					data[1][1] = 18;
					data[1][2] = -24;
					data[1][3] = 0;

					data[2][0] = 6;
					data[2][1] = 12;
					data[2][2] = -24;
					data[2][3] = 0;

					data[3][0] = 7;
					data[3][1] = 21;
					data[3][2] = -19;
					data[3][3] = 0;

					if(facing == 1){
						data[1][1] = -39;
						data[1][3] = 1;

						data[2][1] = 18;
						data[2][3] = 1;

						data[3][1] = -54;
						data[3][3] = 1;
					}					
					break;

				case 19:
					data[1][0] = 13;
					data[1][1] = 16;
					data[1][2] = -26;
					data[1][3] = 0;

					data[2][0] = 6;
					data[2][1] = 2;
					data[2][2] = -24;
					data[2][3] = 0;

					data[3][0] = 7;
					data[3][1] = 11;
					data[3][2] = -17;
					data[3][3] = 0;

					if(facing == 1){
						data[1][1] = -39;
						data[1][3] = 1;

						data[2][1] = 23;
						data[2][3] = 1;

						data[3][1] = -48;
						data[3][3] = 1;
					}					
					break;

				case 20:
					data[0][0] = 12;
					data[0][1] = -1;
					data[0][2] = -23;
					data[0][3] = 0;

					data[1][0] = 13;
					data[1][1] = 4;
					data[1][2] = -28;
					data[1][3] = 0;

					data[2][0] = 4;
					data[2][1] = 40;
					data[2][2] = -41;
					data[2][3] = 1;

					data[3][0] = 5;
					data[3][1] = -33;
					data[3][2] = -14;
					data[3][3] = 1;

					if(facing == 1){
						data[0][1] = 42;
						data[0][3] = 1;

						data[1][1] = -10;
						data[1][3] = 1;

						data[2][1] = 2;
						data[2][3] = 0;

						data[3][1] = 12;
						data[3][3] = 0;
					}					
					break;

				case 21:
					data[1][0] = 3;
					data[1][1] = 9;
					data[1][2] = -10;
					data[1][3] = 0;

					data[2][0] = 4;
					data[2][1] = -1;
					data[2][2] = -33;
					data[2][3] = 0;

					data[3][0] = 5;
					data[3][1] = 9;
					data[3][2] = -4;
					data[3][3] = 0;

					if(facing == 1){
						data[1][1] = -18;
						data[1][3] = 1;

						data[2][1] = 43;
						data[2][3] = 1;

						data[3][1] = -26;
						data[3][3] = 1;
					}					
					break;

				case 22:
					data[0][0] = 4;
					data[0][1] = -1;
					data[0][2] = -33;
					data[0][3] = 0;

					data[1][0] = 14;
					data[1][1] = 41;
					data[1][2] = -64;
					data[1][3] = 0;

					data[2][0] = 5;
					data[2][1] = 9;
					data[2][2] = -4;
					data[2][3] = 0;

					data[3][0] = 2;
					data[3][1] = 54;
					data[3][2] = -48;
					data[3][3] = 0;

					if(facing == 1){
						data[0][1] = 46;
						data[0][3] = 1;

						data[1][1] = -15;
						data[1][3] = 1;

						data[2][1] = -23;
						data[2][3] = 1;

						data[3][1] = -41;
						data[3][3] = 1;						
					}

					if(canvas.scene.partner.phase == 4){
						data[3][0] = -1;
					}					

					break;

				case 23:
					data[0][0] = 16;
					data[0][1] = 37;
					data[0][2] = -40;
					data[0][3] = 0;

					data[1][0] = 18;
					data[1][1] = -47;
					data[1][2] = -42;
					data[1][3] = 0;

					data[2][0] = 17;
					data[2][1] = 23;
					data[2][2] = -67;
					data[2][3] = 0;

					if(facing == 1){
						data[0][1] = -9;
						data[0][3] = 1;

						data[1][1] = 22;
						data[1][3] = 1;

						data[2][1] = 16;
						data[2][3] = 1;
					}					
					break;

				case 24:
					data[0][0] = 15;
					data[0][1] = -2;
					data[0][2] = -24;
					data[0][3] = 0;

					data[1][0] = 5;
					data[1][1] = 62;
					data[1][2] = 8;
					data[1][3] = 0;

					data[2][0] = 1;
					data[2][1] = 76;
					data[2][2] = 4;
					data[2][3] = 0;

					if(facing == 1){
						data[0][1] = 43;
						data[0][3] = 1;

						data[1][1] = -61;
						data[1][3] = 1;

						data[2][1] = -61;
						data[2][3] = 1;
					}					
					break;				

				case 25:
					data[0][0] = 15;
					data[0][1] = -2;
					data[0][2] = -24;
					data[0][3] = 0;

					data[1][0] = 5;
					data[1][1] = 62;
					data[1][2] = 8;
					data[1][3] = 0;

					if(facing == 1){
						data[0][1] = 43;
						data[0][3] = 1;

						data[1][1] = -61;
						data[1][3] = 1;
					}					
					break;					
			}		
		
		for(int parts = 0 ; parts < 4 ; parts++){
			if(data[parts][0] >= 0){	
				short partLayer = pose != 13 && pose != 21 && pose != 22 && pose != 24 && pose != 25 ? (parts < 2 ? (short)(layer-1) : (short)(layer+1)) : layer;
				
				Collision.drawSprite((short)68, spriteFrames[3], spriteInfo[3], baseX + data[parts][1], baseY + data[parts][2], data[parts][0], data[parts][3], partLayer);
			}
		}
	}	

	private static void drawMarker(int x, int y, int facing, int layer){
		x += (facing == 1 ? 10 : 0);
		Collision.drawFrame(108, x, y + 1, 36, (byte) 0, layer);
	}
	
	private void move(int dx, int dy) {

		// for horizontal
		if (dx != 0) {
			if(canvas.scene.chapter == 0 && canvas.scene.step == 68 && type == 1){
				x += dx;
			}else if(canvas.scene.chapter == 21 && (canvas.scene.step == 1) && type == 8){
				x += dx;
			}else if (x + dx >= 0 && x + width + dx <= canvas.map.bounds[1]) {
				if(type == 0){
					if (status != 10) {
						if (canvas.scene.actors.length != 0) {
							for (int i = 0; i < canvas.scene.actors.length; i++) {
								if (canvas.scene.actors[i].status != 13 && canvas.scene.actors[i].status != 0 && canvas.scene.actors[i].type <= 12) { // for solid and average collision actors
									if (Collision.intersects(x + dx, y, width, height / 4,
											canvas.scene.actors[i].x, canvas.scene.actors[i].y, canvas.scene.actors[i].width,
											canvas.scene.actors[i].height / 4)) {
										if (x > canvas.scene.actors[i].x) {
											x = canvas.scene.actors[i].x + canvas.scene.actors[i].width;
										} else {
											x = canvas.scene.actors[i].x - width;
										}
										break;
									}
								}
								if (i == canvas.scene.actors.length - 1) {
									x += dx;
								}
							}

						} else {
							x += dx;
						}
					} else {
						x += dx;
					}
				}else{
					if(Collision.intersects(x+dx, y, width, height/2, canvas.scene.partner.x, canvas.scene.partner.y, canvas.scene.partner.width, canvas.scene.partner.height/2)){
							moveTimer = 0;
					}else{
						x += dx;
					}
				}

			} else {
				if (x + dx < 0) {
					if(canvas.scene.step == 54){
						x += dx;
					}else{
						x = 0;
					}
				} else if (x + width + dx > canvas.map.bounds[1]) {
					x = canvas.map.bounds[1] - width;
				}
			}
		}

		// for vertical
		if (dy != 0) {
			if (y + dy >= canvas.map.bounds[2] && y + dy <= canvas.map.bounds[3]) {
				if(type == 0){
					if (canvas.scene.actors.length != 0) {
						for (int i = 0; i < canvas.scene.actors.length; i++) {
							if (canvas.scene.actors[i].status != 13 && canvas.scene.actors[i].status != 0 && canvas.scene.actors[i].type <= 12) { // for solid and average collision actors
								if (Collision.intersects(x, y + dy, width, height / 4,
										canvas.scene.actors[i].x, canvas.scene.actors[i].y, canvas.scene.actors[i].width,
										canvas.scene.actors[i].height / 4)) {
									if (y > canvas.scene.actors[i].y) {
										y = canvas.scene.actors[i].y + height / 4;
									} else {
										y = canvas.scene.actors[i].y - canvas.scene.actors[i].height / 4;
									}
									break;
								}
							}
							if (i == canvas.scene.actors.length - 1) {
								y += dy;
							}
						}
					} else {
						y += dy;
					}
				}else{
					if (!Collision.intersects(x, y + dy, width, height / 2, canvas.scene.partner.x,
							canvas.scene.partner.y, canvas.scene.partner.width, canvas.scene.partner.height / 2)) {
						y += dy;
					}
				}
			} else {
				if (y + dy < canvas.map.bounds[2]) {
					y = canvas.map.bounds[2];
				} else if (y + dy > canvas.map.bounds[3]) {
					y = canvas.map.bounds[3];
				}
			}
		}

		if (GameCanvas.gameState == 26) {
			if(!canvas.scene.boundsDisabled && !(canvas.scene.chapter == 0 && canvas.scene.step == 68 && type == 1)){
				if (x < 0 || x + width > canvas.map.mapWidth) {
					x = (short) Math.max(0, x);
					x = (short) Math.min(x, canvas.map.mapWidth - width);
				}
			}
		}
	}
}
