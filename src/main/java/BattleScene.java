/*
 * Runs one battle stage: it draws each frame, steps the game state, takes key presses and
 * releases, loads a stage in numbered steps, and plays scripted scenes for some stages. Scripts
 * live in runStoryStep, keyed by stageId and storyStep, and they queue events (speech, battle
 * text, moves, delays) into the static eventQueue, with their strings kept in textStrings. render
 * works only on the head event each frame; when that event finishes it sets dialogOpen and
 * increments storyStep, so the next render calls runStoryStep again. inputLocked decides whether
 * handleKey drives the player or only answers the script, and most HUD values are plain fields
 * that updateFrame and handleKey change and render draws.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BattleScene {

    /**
     * Taken from GameCanvas.instance when this object is built, so GameCanvas.instance must
     * already be set by then; map, hero, effects, unlocked and popupTimer are all reached through
     * it.
     */
    GameCanvas app;

    /**
     * Only one player Actor is created, and it is kept across stages; loadStep step 21 puts it
     * back at the map start instead of making a new one.
     */
    Actor player;

    /**
     * Publishes this object as the static instance that other code reads, then starts at stageId
     * 0, which is the stage with the longest script in runStoryStep.
     */
    public BattleScene() {
        instance = this;
        app = GameCanvas.instance;
        player = new Actor();
        stageId = 0;
    }

    /**
     * Draws one frame and also pushes scripted scenes forward, so it has to run every frame. The
     * order is: camera, enemies, player, effects, the stage-exit check, cutscene sprites, map or
     * flash, combo HUD, the head event, typewriter text, the fixed HUD and finally the per-stage
     * triggers that open the next story step.
     */
    public final void render(Graphics g) {

        GameCanvas.clearScreen(g, 0);
        // The camera follows the player only on screen 26, and not during certain (stageId,
        // storyStep) windows. In those windows runStoryStep moves Collision.cameraX itself, for
        // example stage 5 step 0 pans 20 px per frame up to 240; following the player then would
        // undo the pan.
        if (GameCanvas.screenId == 26
                && (stageId != 0 || storyStep < 45 || storyStep >= 59) && (stageId != 4 || storyStep < 0 || storyStep >= 2)
                && (stageId != 5 || storyStep != 0) && (stageId != 12 || storyStep != 0)
                && (stageId != 17 || storyStep < 0 || storyStep >= 2)
                && (stageId != 21 || storyStep != 0 && storyStep != 1)
                && (stageId != 32 || storyStep != 0)
                && (stageId != 45 || storyStep != 0 && storyStep != 1 && storyStep != 2)
                && (stageId != 60 || storyStep != 0 && storyStep != 1 && storyStep != 2 && storyStep != 3)) {
            app.map.followCamera(player.posX, player.posY, player);
        }

        // Enemies are drawn before the player is, so the player's sprite is submitted after theirs
        // on every frame.
        app.hero.drawEnemies(g);

        // State 0 counts as inactive throughout this class (the exit check below treats a state-0
        // enemy as gone), so an inactive player is not drawn.
        if (player.state != 0) {
            player.draw(g);
        }

        if (GameCanvas.screenId == 26) {
            app.effects.drawEffects(g);

            app.effects.drawSparks(g);

            // Particles move forward here, inside render and only on screen 26, so they freeze on
            // any other screen.
            app.effects.updateParticles();

            // The stage-exit check is skipped while a freeze (transitionTimer), a key prompt
            // (hitTimer) or typewriter text is running, because any of them means the stage is not
            // yet free to end.
            if (transitionTimer != 0 || hitTimer != 0 || textActive) {
            } else {
                // alive starts from enemyCount, and each enemy of kind 9 or above, or in state 0,
                // takes one off. For example, 5 enemies with one of kind 9 and one in state 0
                // leave alive at 3.
                byte alive = (byte) enemyCount;
                // Stage 60 never ends through the exit zone; its script ends it at storyStep 14
                // instead.
                if (stageId != 60) {
                    for (int i = 0; i < enemies.length; i++) if (enemies[i].kind >= 9) {
                        alive--;
                    } else if (enemies[i].state == 0) {
                        alive--;
                    }
                    // Both conditions must hold: no enemy still counts, and Actor.kills has
                    // reached enemyTotal. updateFrame clamps kills to enemyTotal each frame, so
                    // equality is the most kills can reach.
                    if (alive <= 0 && enemyTotal == Actor.kills) {
                        if (!inputLocked) {
                            if (!dialogOpen) {
                                // In stage 0 the exit opens only once storyStep reaches 72; in
                                // every other stage no story step is needed.
                                if (stageId != 0 || storyStep >= 72) {
                                    if ((GameCanvas.tick % 2) == 0) {
                                        // The exit marker (image 59) is drawn only on even ticks,
                                        // so it blinks. It sits at the right edge of the camera,
                                        // at the height halfway between map bounds[2] and
                                        // bounds[3].
                                        Collision.drawImage(59, Collision.cameraX + 240, Collision.cameraY + (app.map.bounds[2] + app.map.bounds[3]) / 2, 10, (byte) 0, 50);
                                    }

                                    // Hit test for the exit zone. It passes the player's position,
                                    // width and a quarter of its height, and the zone's x, its y
                                    // plus its height, and the zone's width and height, so only
                                    // the player's feet have to reach it.
                                    if (Collision.intersects(player.posX, player.posY, player.width, player.height / 4, app.map.exitZone[0], app.map.exitZone[1] + app.map.exitZone[3], app.map.exitZone[2], app.map.exitZone[3])) {
                                        // stageId moves forward first; the unlock table and the
                                        // skip rule below both read the new value.
                                        stageId++;
                                        // Reaching stage 1, 6, 13, 22, 33 or 46 sets app.unlocked
                                        // at that stage's position 0 to 5. For example, clearing
                                        // stage 12 gives stageId 13 and sets unlocked[2]. The loop
                                        // stops at 6, so the trailing 0 is never compared.
                                        byte unlockStages[] = {
                                            1, 6, 13, 22, 33, 46, 0
                                        };
                                        for (int i = 0; i < 6; i++) if (stageId == unlockStages[i]) {
                                            app.unlocked[i] = 1;
                                            break;
                                        }

                                        // When PayPointMenu.mute is set, unlocked[6] is set on
                                        // every exit, whatever stage it is.
                                        if (PayPointMenu.mute) {
                                            app.unlocked[6] = 1;
                                        }
                                        // Stage ids above 100 use a repeating cycle of 60, and
                                        // some positions are stepped over. With stageId 103, ((103
                                        // - 100) % 60) + 1 = 4 is in the list, so stageId becomes
                                        // 104; loadStep then maps 104 to base stage ((104 - 101) %
                                        // 60) + 1 = 4.
                                        if (stageId > 100) {
                                            byte skipStages[] = {
                                                4, 11, 17, 20, 26, 31, 39, 44, 50, 55, 59
                                            };
                                            for (int i = 0; i < 11; i++) if (((stageId - 100) % 60) + 1 == skipStages[i]) {
                                                stageId++;
                                                break;
                                            }

                                        }
                                        // Screen 24 takes over from here; nothing else for the new
                                        // stage happens in render.
                                        GameCanvas.screenId = 24;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // In stage 0 a two-part cutscene character is drawn from image 101: a body region 25x43,
        // then a head region 25x29 placed 43 px higher. The head bobs by 1 px when tick % 4 is 2
        // or 3. playerPos[2] == 1 selects transform 0, and any other value selects 1.
        if (stageId == 0) {
            // The last argument is playerPos[1], the character's y, where most calls in this class
            // pass a fixed layer such as 1000.
            Collision.drawRegion(101, playerPos[0], playerPos[1], 0, 29, 25, 43, 36,
                    (playerPos[2] == 1 ? (byte) 0 : (byte) 1), playerPos[1]);

            Collision.drawRegion(101, playerPos[0], playerPos[1] - 43 + ((GameCanvas.tick % 4 < 2) ? 0 : 1), 0, 0, 25, 29, 36,
                    (playerPos[2] == 1 ? (byte) 0 : (byte) 1), playerPos[1]);

            // The sprite from image 84 is shown only for story steps 48 to 57; step 47 of
            // runStoryStep sets npcPos before this range begins.
            if (storyStep >= 48 && storyStep < 58) {
                Collision.drawImage(84, npcPos[0], npcPos[1], 36, (byte) 0, npcPos[1]); // NPC
            }

            // bubblePos[2] is a frame counter that starts at 1, and 0 means nothing is shown.
            // Frames 1 to 4 pick quads[0] to quads[3]; after each draw it goes up, and at 5 it
            // resets to 0, so the bubble plays once over four frames. Step 11 starts it at (110,
            // 130).
            if (bubblePos[2] > 0) {
                // Each row is x, y, width, height of one frame inside image 74; all four frames
                // are 22 px tall, and their widths grow from 10 to 20.
                byte quads[][] = {
                    {
                        0, 0, 10, 22
                    }, //0
                    {
                        10, 0, 16, 22
                    }, //1
                    {
                        26, 0, 20, 22
                    }, //2
                    {
                        46, 0, 20, 22
                    } //3
                };

                Collision.drawRegion(74, bubblePos[0], bubblePos[1], quads[bubblePos[2] - 1][0], quads[bubblePos[2] - 1][1], quads[bubblePos[2] - 1][2], quads[bubblePos[2] - 1][3], 36, (byte) 0, 300);
                bubblePos[2]++;
                if (bubblePos[2] >= 5) {
                    bubblePos[2] = 0;
                }
            }

        }

        // Stages 21 and 60 reuse the same two-part character. loadStep step 5 places it at (400,
        // 220); stage 21 step 1 moves it right 8 px per frame, and stage 60 step 4 moves it to
        // (700, 400).
        if (stageId == 21 || stageId == 60) {
            Collision.drawRegion(101, playerPos[0], playerPos[1], 0, 29, 25, 43, 36,
                    (playerPos[2] == 1 ? (byte) 0 : (byte) 1), playerPos[1]);

            Collision.drawRegion(101, playerPos[0], playerPos[1] - 43 + ((GameCanvas.tick % 4 < 2) ? 0 : 1), 0, 0, 25, 29, 36,
                    (playerPos[2] == 1 ? (byte) 0 : (byte) 1), playerPos[1]);
        }

        // The map is drawn only when there is no freeze and no flash. While transitionTimer runs
        // without a flash the map is left out completely, so only sprites and the HUD show.
        if (transitionTimer == 0 && flashFrames == 0) {
            app.map.drawMap(g);
        } else if (flashFrames > 0) {
            int colors[] = {
                0xff0000, 0xffffff
            };
            if (GameCanvas.tick % 6 == 0) {
                // The fill covers 240x320 starting at the camera origin, the same screen size
                // every HUD position in this method is computed from.
                Collision.fillRect((byte) 1, Collision.cameraX, Collision.cameraY, 240, 320, 20, colors[0], 0);
            } else if (GameCanvas.tick % 6 == 3) {
                Collision.fillRect((byte) 1, Collision.cameraX, Collision.cameraY, 240, 320, 20, colors[1], 0);
            } else {
                app.map.drawMap(g);
            }
            flashFrames--;
        }

        if (GameCanvas.screenId == 26) {
            // Combo bonus from comboMeter in bands of 10: 11 to 20 gives 5, and so on up to 91 to
            // 100, which gives 80; above 100 gives 100. 0 to 10 gives 0. For example, comboMeter
            // 45 falls in 41 to 50 and gives 20.
            int bonus = 0;
            if (comboMeter > 10 && comboMeter <= 20) {
                bonus = 5;
            } else if (comboMeter > 20 && comboMeter <= 30) {
                bonus = 10;
            } else if (comboMeter > 30 && comboMeter <= 40) {
                bonus = 15;
            } else if (comboMeter > 40 && comboMeter <= 50) {
                bonus = 20;
            } else if (comboMeter > 50 && comboMeter <= 60) {
                bonus = 25;
            } else if (comboMeter > 60 && comboMeter <= 70) {
                bonus = 30;
            } else if (comboMeter > 70 && comboMeter <= 80) {
                bonus = 50;
            } else if (comboMeter > 80 && comboMeter <= 90) {
                bonus = 60;
            } else if (comboMeter > 90 && comboMeter <= 100) {
                bonus = 80;
            } else if (comboMeter > 100) {
                bonus = 100;
            }

            // The combo block shows only while the meter is at least 1. The large number and the
            // label need comboTimer above zero; the bar below is still drawn after the timer runs
            // out, at zero width.
            if (comboMeter >= 1) {
                if (comboTimer > 0) {
                    // Ten 13x14 digit cells in one row of image 86; the cell for digit d starts at
                    // x = 13 * d, with four values per digit.
                    int quads[] = { // digit frames (x, y, w, h)
                        0,
                        0,
                        13,
                        14,
                        13,
                        0,
                        13,
                        14,
                        26,
                        0,
                        13,
                        14,
                        39,
                        0,
                        13,
                        14,
                        52,
                        0,
                        13,
                        14,
                        65,
                        0,
                        13,
                        14,
                        78,
                        0,
                        13,
                        14,
                        91,
                        0,
                        13,
                        14,
                        104,
                        0,
                        13,
                        14,
                        117,
                        0,
                        13,
                        14
                    };
                    Collision.drawNumber(86, comboMeter, Collision.cameraX + 40, Collision.cameraY + 65 + 7, quads, 0, 0, 20, 500);

                    // incrementCombo resets comboTimer to 25 below 100 and to 10 at 100 or more,
                    // so the first three timer values after each hit pick the rows at y 30, 15 and
                    // 30 of image 28, and later values stay on row 0. The result is a short
                    // flicker after every hit.
                    if (comboMeter < 100) {
                        switch (comboTimer) {
                            case 25:
                            // fall through
                            case 23:
                                Collision.drawRegion(28, Collision.cameraX + 55, 72 + Collision.cameraY, 0, 30, 40, 15, 20, (byte) 0, 500);
                                break;
                            case 24:
                                Collision.drawRegion(28, Collision.cameraX + 55, 72 + Collision.cameraY, 0, 15, 40, 15, 20, (byte) 0, 500);
                                break;
                            default:
                                Collision.drawRegion(28, Collision.cameraX + 55, 72 + Collision.cameraY, 0, 0, 40, 15, 20, (byte) 0, 500);
                        }
                    } else {
                        // At 100 or more the timer starts at 10, so the flicker uses 10, 9 and 8,
                        // and the two rows swap: 15, 30, 15.
                        switch (comboTimer) {
                            case 10:
                            // fall through
                            case 8:
                                Collision.drawRegion(28, Collision.cameraX + 55, 72 + Collision.cameraY, 0, 15, 40, 15, 20, (byte) 0, 500);
                                break;
                            case 9:
                                Collision.drawRegion(28, Collision.cameraX + 55, 72 + Collision.cameraY, 0, 30, 40, 15, 20, (byte) 0, 500);
                                break;
                            default:
                                Collision.drawRegion(28, Collision.cameraX + 55, 72 + Collision.cameraY, 0, 0, 40, 15, 20, (byte) 0, 500);
                        }
                    }
                }
                // The bonus line shows only above 10, which is where the bonus first becomes
                // non-zero, and it skips every fourth tick so it blinks.
                if (comboMeter > 10 && (GameCanvas.tick % 4) != 0) {
                    // Small 7x9 digits from image 100; digit d starts at x = 7 * (d + 1), so digit
                    // 0 sits at x 7 and digit 9 at x 70.
                    int quads[] = { // digit frames (x, y, w, h)
                        7,
                        0,
                        7,
                        9,
                        14,
                        0,
                        7,
                        9,
                        21,
                        0,
                        7,
                        9,
                        28,
                        0,
                        7,
                        9,
                        35,
                        0,
                        7,
                        9,
                        42,
                        0,
                        7,
                        9,
                        49,
                        0,
                        7,
                        9,
                        56,
                        0,
                        7,
                        9,
                        63,
                        0,
                        7,
                        9,
                        70,
                        0,
                        7,
                        9
                    };
                    Collision.drawRegion(142, Collision.cameraX + 21, Collision.cameraY + 98, 42, 14, 41, 14, 20, (byte) 0, 500);
                    // Fixed glyph regions of image 100 at x 77 (7 wide) and x 84 (9 wide) are
                    // drawn on either side of the bonus number.
                    Collision.drawRegion(100, Collision.cameraX + 65, Collision.cameraY + 101, 77, 0, 7, 9, 20, (byte) 0, 500);
                    Collision.drawNumber(100, bonus, Collision.cameraX + 87, Collision.cameraY + 101, quads, 0, 0, 20, 500);
                    Collision.drawRegion(100, Collision.cameraX + 94, Collision.cameraY + 101, 84, 0, 9, 9, 20, (byte) 0, 500);
                }

                Collision.drawImage(29, Collision.cameraX + 15, Collision.cameraY + 90, 20, (byte) 0, 500);
                // The bar width is 71 * comboTimer / (10 or 25), so it starts at 71 px after a hit
                // and shrinks to 0. For example, a meter of 40 with a timer of 10 gives 71 * 10 /
                // 25 = 28 px.
                Collision.drawRect((byte) 1, Collision.cameraX + 20, Collision.cameraY + 92, 71 * comboTimer / (comboMeter >= 100 ? 10 : 25), 2, true, 20, 0xF57F00, 500);

            }

            // facing is recomputed every frame from facingLeft (1 for left, 0 for right), so code
            // that changes facingLeft changes facing on the next render.
            player.facing = player.facingLeft ? 1 : 0;

            // runStoryStep runs only when dialogOpen is set. A step that ends in break clears the
            // flag; a step that ends in return keeps it, so the step runs again next frame (camera
            // pans, polling) or the new storyStep runs next frame.
            if (dialogOpen) {
                runStoryStep();
            }

            Vector queue = eventQueue;

            // currentEvent is reset every frame and stays -1 while the queue is empty; handleKey
            // reads it to decide what a key does while input is locked.
            currentEvent = -1;
            // Only the head event is worked on, one frame at a time. Its layout is [type, arg1,
            // arg2, arg3, 0, progress], and event[5] is the progress counter, which starts at 0 to
            // mean not started yet.
            if (queue.size() != 0) { // dialog
                short event[] = null;
                event = (short[]) queue.elementAt(0);
                currentEvent = event[0];
                switch (event[0]) {
                    // Speech from queueDialog: event[1] is the speaker and event[2] indexes
                    // textStrings. The first frame starts the typewriter. After that the event
                    // waits until textActive is false, which happens when handleKey calls
                    // clearText on the confirm key; it then opens the dialog, increments storyStep
                    // and dequeues.
                    case 0: // speech
                        if (event[5] == 0) {
                            String text = (String) textStrings.elementAt(event[2]);
                            short speaker = event[1];
                            // set text properties: nX, nY, width, height, id, layer

                            startText(text, (short) 5, (short) 268, (short) 230, (short) 50, (short) 0, (short) 2000);
                            // event[5] is raised right after startText, so the text is set up only
                            // once; later frames only wait for it to close.
                            event[5]++;
                        } else if (!textActive) {
                            dialogOpen = true;
                            storyStep++;
                            queue.removeElementAt(0);
                        }
                        if (textActive) {
                            // A speaker of -1 gets only the box, with no name plate and no
                            // portrait.
                            if (event[1] == -1) {
                                drawDialogBox((short) Collision.cameraX, (short) (Collision.cameraY + 320 - 54), (short) 240, (short) 54, (short) 1995);
                            } else {
                                byte speaker = (byte) event[1];
                                // Index = speaker id 0 to 11, as passed to queueDialog; the array
                                // is rebuilt on every frame the plate shows, and an id outside 0
                                // to 11 would go past its end.
                                String names[] = new String[12];
                                {
                                    names[(byte) 0] = "Раф";
                                    names[(byte) 1] = "Биб" + "оп";
                                    names[(byte) 2] = "Главарь";
                                    names[(byte) 3] = "Черный нин" + "дзя";
                                    names[(byte) 4] = "Нин" + "дзя с" + "олд" + "ат";
                                    names[(byte) 5] = "Нин" + "дзя с" + " копьем";
                                    names[(byte) 6] = "Робот пес";
                                    names[(byte) 7] = "Робот";
                                    names[(byte) 8] = "Шредде" + "р";
                                    names[(byte) 9] = "Эйприл";
                                    names[(byte) 10] = "Нинд" + "зя";
                                    names[(byte) 11] = "Ниндзя 2";
                                };
                                // The plate is as wide as the name plus 3 px: length * (charWidth
                                // + 3) + 3. With a 6-letter name and charWidth 6 that is 6 * 9 + 3
                                // = 57. nameY centres the font in the 27 px plate; fontHeight 16
                                // gives (27 - 12) / 2 = 7.
                                short nameW = (short) (names[speaker].length() * (GameCanvas.charWidth + 3) + 3);
                                short nameY = (short) ((27 - (GameCanvas.fontHeight - 4)) / 2);

                                // The plate's top is 81 px above the bottom and it is 27 px tall,
                                // so its lower edge is at 320 - 54, exactly where the 54 px dialog
                                // box starts; a 2 px border is drawn around a dark fill.
                                Collision.drawRect((byte) 1, (short) Collision.cameraX, (short) (Collision.cameraY + 320 - 81), nameW, 27, true, 20, 0x58B8, 1995);
                                Collision.drawRect((byte) 1, (short) Collision.cameraX + 2, (short) (Collision.cameraY + 320 - 81) + 2, nameW - 4, 27 - 4, true, 20, 0x80808, 1995);
                                Collision.drawText((byte) 4, names[speaker], Collision.cameraX + 8 - 3, Collision.cameraY + 320 - 81 + nameY, 20, 0xff0000, 1996);

                                // Speakers 9, 0 and 8 get a portrait at layer 2001, above the box
                                // (1995) and the typewriter text (2000).
                                if (speaker == 9) {  // April
                                    Collision.drawImage(151, Collision.cameraX + 240 - 123, Collision.cameraY + 320 - 205, 20, (byte) 0, 2001);
                                }
                                if (speaker == 0) {  // Raph
                                    Collision.drawImage(150, Collision.cameraX + 240 - 165, Collision.cameraY + 320 - 200, 20, (byte) 1, 2001);
                                }
                                if (speaker == 8) {  // Shredder
                                    Collision.drawImage(152, Collision.cameraX + 240 - 150, Collision.cameraY + 320 - 215, 20, (byte) 0, 2001);
                                }

                                drawDialogBox((short) Collision.cameraX, (short) (Collision.cameraY + 320 - 54), (short) 240, (short) 54, (short) 1995);
                            }
                        }
                        break;
                    // Move event: event[2] and event[3] are the target, and event[1] picks the
                    // actor: 0 is the player, and any value above 100 is enemies[event[1] - 100].
                    // The first frame switches the actor to walking state 2; after that
                    // moveTowards is called every frame until it returns true, and then the actor
                    // goes idle and the story moves on. Values from 1 to 100 match neither branch,
                    // so such an event stays at the head of the queue.
                    case 2: // move
                        short targetX = event[2];
                        short targetY = event[3];
                        if (event[1] == 0) {
                            if (event[5] == 0) {
                                player.setState((byte) 2);
                                event[5]++;
                            } else {
                                if (player.moveTowards(targetX, targetY)) {
                                    dialogOpen = true;
                                    storyStep++;
                                    player.setState((byte) 1);
                                    queue.removeElementAt(0);
                                }
                            }
                        } else if (event[1] > 100) {
                            if (event[5] == 0) {
                                enemies[event[1] - 100].setState((byte) 2);
                                event[5]++;
                            } else {
                                if (enemies[event[1] - 100].moveTowards(targetX, targetY)) {
                                    dialogOpen = true;
                                    storyStep++;
                                    enemies[event[1] - 100].setState((byte) 1);
                                    queue.removeElementAt(0);
                                }
                            }
                        }
                        break;
                    // Type 4 counts six frames and then ends the stage: storyStep and stageId both
                    // go up and screen 24 takes over.
                    case 4:
                        event[5]++;
                        if (event[5] == 6) {
                            dialogOpen = true;
                            storyStep++;
                            stageId++;
                            GameCanvas.screenId = 24;
                            queue.removeElementAt(0);
                        }
                        break;
                    // Battle text from queueSpeech, with the string index in event[1]. The first
                    // frame loads it and starts the box at x 240. The box then slides left 80 px
                    // per frame (160, 80, 0); choiceState becomes 2 on the frame that finds
                    // event[5] at 5, and from then on the confirm key sets it to 0.
                    case 6: // battle text
                        if (event[5] == 0) {
                            setText((String) textStrings.elementAt(event[1]));
                            choiceState = 1;
                            event[5]++;
                            slideX = 240;
                            slideY = 160;
                        } else {
                            // Phase 1 lasts a single frame, because choiceState is still 1 from
                            // set-up, so event[5] moves on to the settling phase right away.
                            if (event[5] == 1) {
                                if (slideX > 0) {
                                    slideX -= 80;
                                }
                                drawTextBox(slideX, slideY, 240, 20, 1000);

                                if (choiceState == 1) // in progress
                                {
                                    event[5]++;
                                }
                            } else {
                                if (event[5] == 5) {
                                    choiceState = 2; // done
                                }
                                event[5]++;
                                // Capping event[5] at 10 keeps the counter from overflowing while
                                // the box waits for the player; the check against 5 is only met
                                // once, on the way up.
                                if (event[5] > 10) {
                                    event[5] = 10;
                                }
                                // With choiceState 0 the box slides out through -80, -160 and
                                // -240. On the next frame the event completes, the text is cleared
                                // and the story moves on.
                                if (choiceState == 0) {
                                    if (slideX > -240) {
                                        slideX -= 80;
                                        drawTextBox(slideX, slideY, 240, 20, 1000);
                                    } else {
                                        dialogOpen = true;
                                        storyStep++;
                                        queue.removeElementAt(0);
                                        clearText();
                                    }
                                } else {
                                    if (slideX > 0) {
                                        slideX -= 80;
                                        drawTextBox(slideX, slideY, 240, 20, 1000);
                                    } else {
                                        slideX = 0;
                                        drawTextBox(slideX, slideY, 240, 20, 1000);
                                    }
                                }
                            }
                        }
                        break;
                    // Delay: event[5] goes up before the comparison, so queueDelay(5) completes on
                    // the fifth frame after it reaches the head of the queue.
                    case 8: // delay
                        event[5]++;
                        if (event[5] == event[1]) {
                            dialogOpen = true;
                            storyStep++;
                            queue.removeElementAt(0);
                        }
                        break;
                }
            } // events
            // Typewriter text set up by startText; one more character is revealed each frame, and
            // only as many lines as fit are shown, scrolled so the newest line is visible.
            if (textActive) {
                switch ((textActive ? 1 : 0)) {
                    case 1:
                        int nX = textX;
                        int nY = textY;
                        int cW = GameCanvas.charWidth + 3;
                        // Characters per line = box width / character pitch. With textWidth 230
                        // and charWidth 6, the pitch is 9, so 25 characters fit, and nX moves
                        // right by (230 - 225) / 2 = 2 to centre the block.
                        int perLine = textWidth / cW; // chars per line

                        nX += (textWidth - perLine * cW) / 2; // center

                        int last = 0; // last line
                        int first = 0; // first line
                        int shown = 0; // characters shown

                        int maxLines = 0; // max lines

                        // Progress goes up by one character per frame and stops at 1000; handleKey
                        // adds 10 per key press to skip ahead. shown is the smaller of progress
                        // and textLength.
                        if (textProgress < 1000) {
                            textProgress++;
                        }

                        if ((shown = Math.min(textProgress, textLength)) == textLength) {
                            // textDone is set once every character is visible; handleKey only lets
                            // the confirm key close the text after this.
                            textDone = 1;
                        }

                        // last = number of lines started, rounded up. 30 shown characters at 25
                        // per line gives 2, and exactly 50 also gives 2. When shown is 0 the else
                        // branch gives 1.
                        if (shown > 0 && (shown % perLine) == 0) {
                            last = shown / perLine;
                        } else {
                            last = (shown / perLine) + 1;
                        }

                        // lineCount is used only for vertical centring; it is textLength / perLine
                        // + 1, so a text of exactly 50 characters counts as 3 lines.
                        int lineCount = (textLength / perLine) + 1;
                        int lastLineChars = shown % perLine;

                        int i = 0;
                        // With textHeight 50 and lineHeight 20 only 2 lines fit; once more lines
                        // have started, first moves forward so the last two stay on screen.
                        maxLines = textHeight / lineHeight;

                        if (maxLines >= last) {
                            first = 0;
                        } else {
                            first = last - maxLines;
                        }
                        // Vertical centring: with two visible lines, (50 + 6 - 2 * 20) / 2 = 8, so
                        // the first line sits at 268 + 8 = 276.
                        int bY = nY + (textHeight + 6 - Math.min(lineCount, maxLines) * lineHeight) / 2;

                        // A partly filled last line is drawn with only its lastLineChars
                        // characters; when shown is an exact multiple of perLine every started
                        // line is full.
                        if (lastLineChars > 0) {
                            for (i = first; i < last - 1; i++) {
                                drawTextLines(nX, bY + (i - first) * lineHeight, i * perLine, (i + 1) * perLine, textLayer);
                            }
                            drawTextLines(nX, bY + (i - first) * lineHeight, i * perLine, (i * perLine) + lastLineChars, textLayer);
                        } else {
                            for (i = first; i < last; i++) {
                                drawTextLines(nX, bY + (i - first) * lineHeight, i * perLine, (i + 1) * perLine, textLayer);
                            }
                        }
                        break;
                }
            }
        }

        {
            {
                // Digit cells for the HUD, the same 7x9 layout of image 100 as the combo bonus.
                int quads[] = { // digit frames (x, y, w, h)
                    7,
                    0,
                    7,
                    9,
                    14,
                    0,
                    7,
                    9,
                    21,
                    0,
                    7,
                    9,
                    28,
                    0,
                    7,
                    9,
                    35,
                    0,
                    7,
                    9,
                    42,
                    0,
                    7,
                    9,
                    49,
                    0,
                    7,
                    9,
                    56,
                    0,
                    7,
                    9,
                    63,
                    0,
                    7,
                    9,
                    70,
                    0,
                    7,
                    9
                };
                // Image 120 is the HUD frame at the camera's top-left; the bars and numbers that
                // follow are placed relative to it at layer 1000.
                Collision.drawImage(120, Collision.cameraX, Collision.cameraY, 20, (byte) 0, 1000);
                {
                    short hX = (short) (55 + Collision.cameraX); // health bar
                    short hY = (short) (4 + Collision.cameraY);

                    // Each bar is 86 px at full value: health * 86 / maxHealth, so 65 of 130 gives
                    // 43 px. The rage bar works the same way.
                    short healthW = (short) (player.health * 86 / player.maxHealth);
                    short rageW = (short) (player.rage * 86 / player.maxRage);
                    short level = player.prevEnergy;
                    // The third bar divides defense by level * level + level, where level is
                    // prevEnergy; at level 3 the divisor is 12, so defense 6 fills 6 * 86 / 12 =
                    // 43 px.
                    short xpW = (short) (player.defense * 86 / (short) (level * level + level));

                    Collision.drawRegion(121, hX, hY, 0, 12, healthW, 8, 20, (byte) 0, 1000);
                    Collision.drawRegion(121, hX, hY + 17, 0, 0, rageW, 6, 20, (byte) 0, 1000);
                    Collision.drawRegion(121, hX, hY + 29, 0, 6, xpW, 6, 20, (byte) 0, 1000);
                }
                Collision.drawNumber(100, player.prevEnergy, Collision.cameraX + 86, Collision.cameraY + 42, quads, 0, 2, 20, 1000);
                // On foot the panel shows the durability of the current weapon; weaponIndex 0
                // shows a fixed 28 px glyph instead of a number. On the bike the other row of
                // image 141 shows Actor.counter.
                if (!onBike) {
                    Collision.drawRegion(141, Collision.cameraX + 150, Collision.cameraY + 18, 0, 0, 56, 14, 20, (byte) 0, 1000);
                    if (weaponIndex != 0) {
                        Collision.drawNumber(100, Actor.weaponDurability[weaponIndex], Collision.cameraX + 230, Collision.cameraY + 22, quads, 0, 3, 20, 1000);
                    } else {
                        Collision.drawRegion(141, Collision.cameraX + 211, Collision.cameraY + 18, 56, 0, 28, 14, 20, (byte) 0, 1000);
                    }
                } else {
                    Collision.drawRegion(141, Collision.cameraX + 150, Collision.cameraY + 18, 0, 14, 56, 14, 20, (byte) 0, 1000);
                    Collision.drawNumber(100, Actor.counter, Collision.cameraX + 230, Collision.cameraY + 22, quads, 0, 3, 20, 1000);
                }
                Collision.drawRegion(141, Collision.cameraX + 150, Collision.cameraY + 2, 56, 14, 28, 14, 20, (byte) 0, 1000);
                Collision.drawNumber(100, money, Collision.cameraX + 230, Collision.cameraY + 6, quads, 0, 0, 20, 1000);
            }
            {
                // Ten 7x10 digit cells of image 98 starting at x 0, used for the two stock counts.
                int quads[] = {
                    0,
                    0,
                    7,
                    10, //0 (x, y, w, h)
                    7,
                    0,
                    7,
                    10, //1
                    14,
                    0,
                    7,
                    10, //2
                    21,
                    0,
                    7,
                    10, //3
                    28,
                    0,
                    7,
                    10, //4
                    35,
                    0,
                    7,
                    10, //5
                    42,
                    0,
                    7,
                    10, //6
                    49,
                    0,
                    7,
                    10, //7
                    56,
                    0,
                    7,
                    10, //8
                    63,
                    0,
                    7,
                    10
                }; //9
                Collision.drawRegion(129, Collision.cameraX + 145, Collision.cameraY + 34, 0, 0, 14, 16, 20, (byte) 0, 1000); // left bubble

                Collision.drawRegion(129, Collision.cameraX + 195, Collision.cameraY + 34, 14, 0, 14, 16, 20, (byte) 0, 1000); // right bubble

                // energyLeft and energyRight are the stocks that updateFrame spends to refill
                // health and rage, shown next to the left and right bubbles.
                Collision.drawNumber(98, energyLeft, Collision.cameraX + 175, Collision.cameraY + 37, quads, 0, 1, 20, 1000);
                Collision.drawNumber(98, energyRight, Collision.cameraX + 225, Collision.cameraY + 37, quads, 0, 1, 20, 1000);
            }

            // The kill counter is hidden in stage 0. Its border switches between two colours with
            // tick % 3, and it shows kills against enemyTotal, the same pair the exit check
            // compares.
            if (stageId != 0) {
                int quads[] = { // digit frames (x, y, w, h)
                    7,
                    0,
                    7,
                    9,
                    14,
                    0,
                    7,
                    9,
                    21,
                    0,
                    7,
                    9,
                    28,
                    0,
                    7,
                    9,
                    35,
                    0,
                    7,
                    9,
                    42,
                    0,
                    7,
                    9,
                    49,
                    0,
                    7,
                    9,
                    56,
                    0,
                    7,
                    9,
                    63,
                    0,
                    7,
                    9,
                    70,
                    0,
                    7,
                    9
                };
                Collision.drawRect((byte) 1, Collision.cameraX + 192, Collision.cameraY + 58, 44, 13, true, 20, ((GameCanvas.tick % 3) > 0) ? 0x58B8 : 0xD0E8, 999); // BG
                Collision.drawRect((byte) 1, Collision.cameraX + 193, Collision.cameraY + 59, 42, 11, true, 20, 0x100A53, 999); // BG
                Collision.drawNumber(100, Actor.kills, Collision.cameraX + 202, Collision.cameraY + 60, quads, 0, 2, 20, 1000);
                Collision.drawRegion(100, Collision.cameraX + 210, Collision.cameraY + 60, 0, 0, 7, 9, 20, (byte) 0, 1000);
                Collision.drawNumber(100, enemyTotal, Collision.cameraX + 226, Collision.cameraY + 60, quads, 0, 2, 20, 1000);
            }
        }

        // The anchor values used in this class, 20 and 36, equal Graphics TOP|LEFT and
        // BOTTOM|LEFT, so image 122 hangs upward from the bottom edge of the screen.
        Collision.drawImage(122, Collision.cameraX, Collision.cameraY + 320, 36, (byte) 0, 1000);

        // Only the most costly special the player can afford gets a blinking red frame: 160 rage
        // ('#'), 80 ('0' and prompt finishers) and 30 ('*'). These are the costs handleKey takes,
        // and nothing is framed on the bike.
        if (!onBike && (GameCanvas.tick % 3) > 0) {
            if (player.rage >= 160) {
                Collision.drawRect((byte) 1, Collision.cameraX + 134, Collision.cameraY + 320 - 1, 19, 19, false, 36, 0xee0000, 1000);
            } else {
                if (player.rage >= 80) {
                    Collision.drawRect((byte) 1, Collision.cameraX + 111, Collision.cameraY + 320 - 1, 19, 19, false, 36, 0xee0000, 1000);
                } else {
                    if (player.rage >= 30) {
                        Collision.drawRect((byte) 1, Collision.cameraX + 87, Collision.cameraY + 320 - 1, 19, 19, false, 36, 0xee0000, 1000);
                    }
                }
            }
        }
        // The story triggers below run only on screen 26 and only while no story step is waiting;
        // otherwise they could reopen a step that has already been queued.
        if (GameCanvas.screenId != 26) {
            return;
        }
        if (dialogOpen) {
            return;
        }
        // Each trigger waits for a game condition and then sets dialogOpen so that runStoryStep
        // runs on the next frame; a trigger that also increments storyStep skips ahead instead of
        // rerunning the current step.
        switch (stageId) {
            case 0:
                // The two walkers placed at step 6 stop once both are left of x 170, and the step
                // runs again to queue its speech.
                if (storyStep == 7 && enemies[0].posX < 170 && enemies[1].posX < 170) {
                    enemies[0].setState((byte) 1);
                    enemies[1].setState((byte) 1);
                    dialogOpen = true;
                }

                // Each prompt is drawn twice, black at +1 px and then yellow, to give a shadow,
                // and it is hidden on every third tick so it blinks.
                if (storyStep == 16) {
                    if ((GameCanvas.tick % 3) != 0) {
                        Collision.drawText((byte) 4, "Нажмите 5 для атаки!", Collision.cameraX + 101, Collision.cameraY + 266, 20, 0x0, 1000);
                        Collision.drawText((byte) 4, "Нажмите 5 для атаки!", Collision.cameraX + 100, Collision.cameraY + 265, 20, 0xffff00, 1000);
                    }
                }
                // Step 17 opens only once its speech is gone and the player is idle in state 1, so
                // the next unlock is not applied in the middle of an attack.
                if (storyStep == 17 && eventQueue.size() == 0 && player.state == 1) {
                    dialogOpen = true;
                    return;
                }

                // hitTimer above zero means a key prompt has started, and that completes the
                // lesson at step 18, moving on to 19.
                if (storyStep == 18 && eventQueue.size() == 0) {
                    if (hitTimer > 0) {
                        dialogOpen = true;
                        storyStep++;
                        return;
                    }
                    if ((GameCanvas.tick % 3) != 0) {
                        Collision.drawText((byte) 4, "Клавиша 5 несколько раз - комбо ", Collision.cameraX + 101, Collision.cameraY + 266, 20, 0x0, 1000);
                        Collision.drawText((byte) 4, "Клавиша 5 несколько раз - комбо ", Collision.cameraX + 100, Collision.cameraY + 265, 20, 0xffff00, 1000);
                    }
                }
                if (storyStep == 22 && player.state == 1) {
                    dialogOpen = true;
                    return;
                }

                // At step 23 the trigger itself moves on to 24; at step 28 it only reopens, and
                // runStoryStep step 28 decides whether to queue its line.
                if (storyStep == 23 || storyStep == 28) {
                    if (eventQueue.size() == 0 && player.state == 1) {
                        dialogOpen = true;
                        if (storyStep == 23) {
                            storyStep++;
                        }
                        return;
                    }
                }
                if (storyStep == 24 && eventQueue.size() == 0 && hitTimer > 0) {
                    dialogOpen = true;
                    storyStep++;
                    return;
                }

                // Step 32 waits until enemies[5] has walked past 156 px into the screen while
                // enemies[0] is still inactive, then freezes the five walkers 5 to 9 in state 1.
                if (storyStep == 32 && enemies[5].posX < Collision.cameraX + 156 && enemies[0].state == 0) {
                    enemies[5].setState((byte) 1);
                    enemies[6].setState((byte) 1);
                    enemies[7].setState((byte) 1);
                    enemies[8].setState((byte) 1);
                    enemies[9].setState((byte) 1);
                    dialogOpen = true;
                }
                // Step 33 sets weapon 1 durability to 1, so this opens step 34 once it reaches 0,
                // with the player idle and the queue empty.
                if (storyStep == 34 && Actor.weaponDurability[1] == 0 && player.state == 1 && eventQueue.size() == 0) {
                    dialogOpen = true;
                    return;
                }

                // Step 36 is done as soon as weapon 3 is selected; handleKey's locked branch sets
                // it on key '1'.
                if (storyStep == 36) {
                    if (weaponIndex == 3) {
                        storyStep++;
                        return;
                    }
                    if ((GameCanvas.tick % 3) != 0) {
                        Collision.drawText((byte) 4, "Нажмите 1 смены оружия!", Collision.cameraX + 101, Collision.cameraY + 266, 20, 0x0, 1000);
                        Collision.drawText((byte) 4, "Нажмите 1 смены оружия!", Collision.cameraX + 100, Collision.cameraY + 265, 20, 0xffff00, 1000);
                    }
                }

                // Until weapon 3 durability drops below 300 the player is held in state 3; after
                // that enemies 0 to 4 are all put into state 14 and the story moves on.
                if (storyStep == 37) {
                    if (Actor.weaponDurability[3] < 300) {
                        enemies[0].setState((byte) 14);
                        enemies[1].setState((byte) 14);
                        enemies[2].setState((byte) 14);
                        enemies[3].setState((byte) 14);
                        enemies[4].setState((byte) 14);
                        storyStep++;
                        return;
                    } else {
                        if (player.state != 3) {
                            player.setState((byte) 3);
                        }
                    }
                }

                if (storyStep == 38 && eventQueue.size() == 0) {
                    dialogOpen = true;
                    return;
                }

                if (storyStep == 40 && eventQueue.size() == 0) {
                    if ((GameCanvas.tick % 3) != 0) {
                        Collision.drawText((byte) 4, "Нажмите # для использования способности", Collision.cameraX + 61, Collision.cameraY + 266, 20, 0x0, 1000);
                        Collision.drawText((byte) 4, "Нажмите # для использования способности", Collision.cameraX + 60, Collision.cameraY + 265, 20, 0xffff00, 1000);
                    }
                }

                if (storyStep == 41 && eventQueue.size() == 0) {
                    dialogOpen = true;
                    return;
                }

                if (storyStep == 45 && eventQueue.size() == 0) {
                    dialogOpen = true;
                    return;
                }

                if (storyStep == 51 && eventQueue.size() == 0) {
                    dialogOpen = true;
                    return;
                }

                if (storyStep == 55 && eventQueue.size() == 0) {
                    dialogOpen = true;
                    return;
                }
                if (storyStep == 56 && eventQueue.size() == 0) {
                    dialogOpen = true;
                    return;
                }
                if (storyStep == 58 && eventQueue.size() == 0) {
                    dialogOpen = true;
                    return;
                }
                // While step 59 runs, the enemy in slot 10 cannot fall below 5000 health, so it
                // cannot be beaten; the step ends when the player reaches state 9 with the queue
                // empty.
                if (storyStep == 59) {
                    if (enemies[10].health < 5000) {
                        enemies[10].health = 5000;
                    }

                    if (eventQueue.size() == 0 && player.state == 9) {
                        dialogOpen = true;
                        storyStep++;
                        return;
                    }
                }
                // Step 65 has no case in runStoryStep; it waits here until slot 10's health drops
                // below 6000 and then jumps to 66.
                if (storyStep == 65 && enemies[10].health < 6000) {
                    dialogOpen = true;
                    storyStep++;
                    return;
                }
                // Reopens step 68 once slot 10 is 15 px past the right edge of the screen, so the
                // step can deactivate it.
                if (storyStep == 68 && enemies[10].posX >= Collision.cameraX + 240 + 15) {
                    dialogOpen = true;
                }

                break;

            case 5:
                // Stage 5 keeps its opening step open while the camera is still left of 240;
                // runStoryStep step 0 does the panning.
                if (storyStep == 0 && Collision.cameraX < 240) {
                    dialogOpen = true;
                    inputLocked = true;
                    return;
                }
                break;

            case 45:
                // State 13 is the state updateFrame and handleKey set together with zero health,
                // so this opens step 5 once enemies[0] is in that state and the player is idle.
                if (storyStep == 5 && enemies[0].state == 13 && player.state == 1 && !inputLocked) {
                    dialogOpen = true;
                    inputLocked = true;
                    return;
                }
                break;

            case 60:
                // Steps 6 and 9 both wait for enemies[3] to reach state 13; the inputLocked test
                // stops the trigger firing again once the step has started.
                if (storyStep == 6 && !inputLocked && enemies[3].state == 13 && player.state == 1) {
                    dialogOpen = true;
                    inputLocked = true;
                }
                if (storyStep == 9 && !inputLocked && enemies[3].state == 13 && player.state == 1) {
                    dialogOpen = true;
                    inputLocked = true;
                }
                // The final trigger needs all four of enemies 0 to 3 in state 13 at the same time.
                if (storyStep == 12 && !inputLocked && enemies[0].state == 13 && enemies[1].state == 13 && enemies[2].state == 13 && enemies[3].state == 13 && player.state == 1) {
                    dialogOpen = true;
                    inputLocked = true;
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Draws textChars from index first up to, but not including, last along one row, each one
     * charWidth + 3 px to the right of the one before. bX and bY are screen offsets, and the
     * camera is added here; the colour comes from each character's textColors code, with 'A' to
     * 'E' named and any other letter giving 0xFFF000.
     */
    private void drawTextLines(int bX, int bY, int first, int last, int layer) {
        for (int i = first; i < last; i++) {
            String str = textChars[i];
            int nX = bX + (i - first) * (GameCanvas.charWidth + 3) + Collision.cameraX;
            int nY = bY + Collision.cameraY;
            int color;
            switch (textColors[i]) {
                case 'A':
                    color = 0xffffff;
                    break;
                case 'B':
                    color = 0xff0000;
                    break;
                case 'C':
                    color = 0xffff33;
                    break;
                case 'D':
                    color = 0xD15D00;
                    break;
                case 'E':
                    color = 0xCC22;
                    break;
                default:
                    color = 0xFFF000;
                    break;
            }
            Collision.drawText((byte) 4, str, nX, nY, 20, color, layer);
        }
    }

    /**
     * Both vectors are cleared together because queued events hold plain indices into textStrings;
     * clearing only one would leave those indices pointing at the wrong strings.
     */
    private static void clearQueues() {
        textStrings.removeAllElements();
        eventQueue.removeAllElements();
    }

    /**
     * Builds the 6-element event render expects: type and up to three arguments, then event[4] and
     * the progress counter event[5] at 0; the event must start at 0 because render treats 0 as not
     * started.
     */
    private static void queueEvent(short type, short s1, short s2, short s3, short s4, short s5) {
        short event[] = new short[6];
        event[0] = type;
        event[1] = s1;
        event[2] = s2;
        event[3] = s3;
        event[4] = 0;
        event[5] = 0;
        eventQueue.addElement(event);
    }

    private void queueDialog(String string, short speaker) {
        // The index is the size before the append, so it points at the string just added; with
        // three strings already stored the new event gets index 3. Indices stay valid until the
        // vectors are cleared.
        short textIndex = (short) textStrings.size();
        textStrings.addElement(string);
        queueEvent((short) 0, speaker, textIndex, (short) 0, (short) 0, (short) 0);
    }

    /**
     * Runs the current story step of the current stage. A step ending in break falls through to
     * the final dialogOpen = false and waits for its queued event or a render trigger. A step
     * ending in return leaves dialogOpen true, so render calls this again next frame; that is how
     * camera pans, polling and direct jumps to another storyStep work.
     */
    private void runStoryStep() {
        switch (stageId) {
            case 0:
                switch (storyStep) {
                    case 0:
                        // Most steps set inputLocked so that handleKey answers only the script;
                        // step 59 and step 64 of stage 0 clear it to hand control back to the
                        // player.
                        inputLocked = true;
                        queueMove((short) 0, (short) 45, (short) 230);
                        break;
                    case 1:
                        inputLocked = true;
                        queueSpeech("\u0412 \u043e\u0434\u0438\u043d \u043f\u0440\u0435\u043a\u0440\u0430\u0441\u0442\u043d\u044b\u0439 \u0434\u0435\u043d\u044c \u0420\u0444\u0430 \u0432\u0441\u0442\u0435\u0442\u0438\u043b \u043d\u0430 \u0443\u043b\u0438\u0446\u0435 \u043f\u0440\u0435\u043a\u0440\u0430\u0441\u0442\u043d\u0443\u044e \u0434\u0435\u0432\u0443\u0448\u043a\u0443 - \u0440\u0435\u043f\u043e\u0440\u0442\u0435\u0440\u0430");
                        break;
                    case 2:
                        inputLocked = true;
                        queueDialog("\u0420\u0430\u0444, \u0435\u0441\u043b\u0438 \u0445\u043e\u0447\u0435\u0448 \u043f\u0440\u0438\u0445\u043e\u0434\u0438 \u043a\u043e \u043c\u043d\u0435 \u0432\u0435\u0447\u0435\u0440\u043e\u043c. \u0425\u043e\u0440\u043e\u0448\u043e?",
                                (short) 9);
                        break;
                    case 3:
                        inputLocked = true;
                        queueDialog("\u041d\u043e \u0443 \u043c\u0435\u043d\u044f \u0442\u0440\u0435\u043d\u0438\u0440\u043e\u0432\u043a\u0430... \u0425\u043e\u0440\u043e\u0448\u043e \u044f \u043f\u043e\u0441\u0442\u0430\u0440\u0430\u044e\u0441\u044c",
                                (short) 0);
                        break;
                    case 4:
                        inputLocked = true;
                        // Steps 4 and 5 are passed over: the story goes straight to 6, and because
                        // of the return the jump runs on the next frame.
                        storyStep = 6;
                        return;
                    case 5:
                        inputLocked = true;
                        queueDialog("\u0415\u0441\u0442\u044c \u0431\u043e\u043b\u044c\u0448\u0435 \u043c\u0435\u0441\u0442\u0430, \u0447\u0435\u043c \u0432\u044b!",
                                (short) 0);
                        break;
                    case 6:
                        inputLocked = true;
                        // Two walkers enter from x 250 heading left, with targetX -8 in state 2,
                        // the same walking state and direction fields handleKey sets with ±10;
                        // each has 130 health.
                        enemies[0].posX = 250;
                        enemies[0].posY = 220;
                        enemies[0].facing = 1;
                        enemies[0].facingLeft = true;
                        enemies[0].targetX = -8;
                        enemies[0].maxHealth = 130;
                        enemies[0].health = 130;
                        enemies[0].setState((byte) 2);
                        enemies[1].posX = 250;
                        enemies[1].posY = 240;
                        enemies[1].facing = 1;
                        enemies[1].facingLeft = true;
                        enemies[1].targetX = -8;
                        enemies[1].maxHealth = 130;
                        enemies[1].health = 130;
                        enemies[1].setState((byte) 2);
                        storyStep++;
                        return;
                    case 7:
                        // Polls every frame: once both have passed x 170 the speech is queued and
                        // the step moves to 8. Until then both are kept in state 2 in case
                        // something else has changed their state.
                        if (enemies[0].posX < 170 && enemies[1].posX < 170) {
                            inputLocked = true;
                            queueDialog("\u0412\u043e\u0442 \u044d\u0442\u043e \u0434\u0430! \u041a\u0440\u0430\u0441\u0438\u0432\u0430\u044f! \u0413\u043b\u0430\u0432\u043d\u044b\u0439 \u0441\u043a\u0430\u0437\u0430\u043b \u0447\u0442\u043e \u043e\u043d\u0430 \u043d\u0443\u0436\u043d\u0430 \u0435\u043c\u0443 \u0447\u0442\u043e\u0431\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u0437\u0430 \u043d\u0435\u0435 \u0432\u044b\u043a\u0443\u043f",
                                    (short) 10);
                            storyStep++;
                            return;
                        }
                        if (enemies[0].state != 2) {
                            enemies[0].setState((byte) 2);
                        }
                        if (enemies[1].state != 2) {
                            enemies[1].setState((byte) 2);
                        }
                        break;
                    case 8:
                        inputLocked = true;
                        // Steps 8 to 13 keep putting both walkers back into idle state 1 so they
                        // stand still while the conversation plays.
                        enemies[0].setState((byte) 1);
                        enemies[1].setState((byte) 1);
                        break;
                    case 9:
                        inputLocked = true;
                        enemies[0].setState((byte) 1);
                        enemies[1].setState((byte) 1);
                        queueDialog("\u042d\u0442\u043e \u0447\u0435\u0440\u0435\u043f\u0430\u0445\u0430?", (short) 11);
                        break;
                    case 10:
                        inputLocked = true;
                        enemies[0].setState((byte) 1);
                        enemies[1].setState((byte) 1);
                        queueDialog("\u0412\u0441\u0435 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e", (short) 10);
                        break;
                    case 11:
                        inputLocked = true;
                        enemies[0].setState((byte) 1);
                        enemies[1].setState((byte) 1);
                        // The cutscene character turns (playerPos[2] 0 selects the other
                        // transform), the bubble starts at (110, 130), and a 5-frame delay covers
                        // its four frames.
                        playerPos[2] = 0;
                        bubblePos[0] = 110;
                        bubblePos[1] = 130;
                        bubblePos[2] = 1;
                        queueDelay((short) 5);
                        break;
                    case 12:
                        inputLocked = true;
                        enemies[0].setState((byte) 1);
                        enemies[1].setState((byte) 1);
                        queueDialog("\u042d\u0442\u043e \u043d\u0438\u043d\u0434\u0437\u044f... \u041d\u0443\u0436\u043d\u043e \u0431\u044b\u0442\u044c \u0441 \u043d\u0438\u043c\u0438 \u043e\u0441\u0442\u043e\u0440\u043e\u0436\u043d\u0435\u0435",
                                (short) 0);
                        break;
                    case 13:
                        inputLocked = true;
                        enemies[0].setState((byte) 1);
                        enemies[1].setState((byte) 1);
                        // queueMove always sends a y of 230, so only the x target 110 matters
                        // here.
                        queueMove((short) 0, (short) 110, (short) 230);
                        break;
                    case 14:
                        inputLocked = true;
                        storyStep++;
                        return;
                    case 15:
                        inputLocked = true;
                        queueDialog("\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043d\u043e\u043f\u043a\u0443 5 \u0434\u043b\u044f \u0431\u044b\u0441\u0442\u0440\u043e\u0433\u043e \u0443\u0434\u0430\u0440\u0430",
                                (short) 0);
                        break;
                    case 16:
                        inputLocked = true;
                        // unlockMoves(53) leaves only the '5' key (and its paired code -5)
                        // enabled; handleKey's locked branch at step 16 blocks on that key and
                        // moves the story on.
                        unlockMoves(53);
                        break;
                    case 17:
                        inputLocked = true;
                        queueDialog("\u041d\u0430\u0436\u0438\u043c\u0430\u0439\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 5 \u0434\u043b\u044f \u043a\u043e\u043c\u0431\u043e",
                                (short) 0);
                        break;
                    case 18:
                        inputLocked = true;
                        unlockMoves(53);
                        break;
                    case 19:
                        inputLocked = true;
                        queueDialog("\u0427\u0442\u043e \u044d\u0442\u043e \u0437\u0430 \u0441\u0442\u0440\u0435\u043b\u043a\u0438?",
                                (short) 9);
                        break;
                    case 20:
                        inputLocked = true;
                        queueDialog("\u0421\u043b\u0435\u0434\u0443\u0439\u0442\u0435 \u0438\u043d\u0441\u0442\u0440\u0443\u043a\u0446\u0438\u044f\u043c \u043d\u0430 \u044d\u043a\u0440\u0430\u043d\u0435",
                                (short) 0);
                        break;
                    case 21:
                        inputLocked = true;
                        storyStep++;
                        return;
                    case 22:
                        inputLocked = true;
                        // unlockMoves(50) enables only up, so indices 1, 3, 5 and 7 are set by
                        // hand afterwards to allow all four directions (2, 4, 6, 8 and the paired
                        // codes) for the prompt lesson.
                        unlockMoves(50);
                        unlockedMoves[1] = 1;
                        unlockedMoves[3] = 1;
                        unlockedMoves[5] = 1;
                        unlockedMoves[7] = 1;
                        break;
                    case 23:
                        // Step 23 queues its line only once the player is idle with step above
                        // zero; otherwise it returns and checks again next frame.
                        if (player.state == 1 && player.step > 0) {
                            inputLocked = true;
                            queueDialog("\u041f\u043e\u0441\u043b\u0435 \u043e\u0434\u043d\u043e\u0433\u043e \u0443\u0434\u0430\u0440\u0430 \u043c\u043e\u0436\u043d\u043e \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0430\u0442\u044c \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c",
                                    (short) 0);
                            break;
                        }
                        return;
                    case 24:
                        inputLocked = true;
                        unlockMoves(53);
                        break;
                    case 25:
                        inputLocked = true;
                        queueDialog("\u0427\u0442\u043e \u044d\u0442\u043e \u0437\u0430 \u0441\u0442\u0440\u0435\u043b\u043a\u0438?",
                                (short) 9);
                        break;
                    case 26:
                        inputLocked = true;
                        queueDialog("\u042d\u0442\u043e \u043c\u043e\u0439 \u043b\u044e\u0431\u0438\u043c\u044b\u0439 \u043f\u0440\u0438\u0435\u043c, \u0441\u043c\u043e\u0442\u0440\u0438!",
                                (short) 0);
                        break;
                    case 27:
                        inputLocked = true;
                        unlockMoves(54);
                        unlockedMoves[1] = 1;
                        unlockedMoves[3] = 1;
                        unlockedMoves[5] = 1;
                        unlockedMoves[7] = 1;
                        break;
                    case 28:
                        if (player.state == 1 && player.step > 0) {
                            inputLocked = true;
                            queueDialog("\u0412\u043e\u0442 \u044d\u0442\u043e \u0434\u0430!", (short) 9);
                            break;
                        }
                        return;
                    case 29:
                        inputLocked = true;
                        queueDialog("\u0414\u0430, \u043d\u0435\u043f\u043b\u043e\u0445\u043e \u0432\u044b\u0448\u043b\u043e",
                                (short) 0);
                        break;
                    case 30:
                        inputLocked = true;
                        storyStep++;
                        return;
                    // Ten enemies placed relative to the camera from the table: the first five sit
                    // on the left in state 0 and stay inactive, and the other five start at 260 to
                    // 290 px, past the 240 px screen, walking left in state 2, all with 330
                    // health.
                    case 31: {
                        // x offset, y, facing, health, targetX, state
                        short[][] spawn = {{20, 190, 0, 330, 0, 0}, {20, 230, 0, 330, 0, 0}, {20, 270, 0, 330, 0, 0},
                                {50, 210, 0, 330, 0, 0}, {50, 250, 0, 330, 0, 0}, {290, 190, 1, 330, -8, 2},
                                {290, 230, 1, 330, -8, 2}, {290, 270, 1, 330, -8, 2}, {260, 210, 1, 330, -8, 2},
                                {260, 250, 1, 330, -8, 2}};
                        for (int i = 0; i < 10; i++) {
                            enemies[i].posX = Collision.cameraX + spawn[i][0];
                            enemies[i].posY = spawn[i][1];
                            enemies[i].facing = spawn[i][2];
                            enemies[i].facingLeft = spawn[i][2] == 1;
                            enemies[i].targetX = spawn[i][4];
                            enemies[i].health = enemies[i].maxHealth = spawn[i][3];
                            enemies[i].setState((byte) spawn[i][5]);
                        }
                        inputLocked = true;
                        // Moves to 32 and then breaks, so step 32 waits for the render trigger
                        // that freezes the walkers.
                        storyStep++;
                        break;
                    }
                    case 32:
                        inputLocked = true;
                        storyStep++;
                        return;
                    case 33:
                        // Durability 1 on weapon 1 makes the render trigger at step 34 fire as
                        // soon as that value reaches 0.
                        player.setState((byte) 3);
                        Actor.weaponDurability[1] = 1;
                        storyStep++;
                        break;
                    case 34:
                        inputLocked = true;
                        queueDialog("\u042f \u043f\u043e\u0447\u0442\u0438 \u043d\u0435 \u043d\u0430\u043d\u043e\u0448\u0443 \u0438\u043c \u0443\u0440\u043e\u043d\u0430... \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043d\u043e\u043f\u043a\u0443 1 \u0434\u043b\u044f \u0441\u043c\u0435\u043d\u044b \u043e\u0440\u0443\u0436\u0438\u044f",
                                (short) 0);
                        break;
                    case 35:
                        inputLocked = true;
                        // Only key '1' (49) is enabled, for the weapon lesson at step 36.
                        unlockMoves(49);
                        storyStep++;
                        break;
                    case 36:
                        inputLocked = true;
                        break;
                    case 37:
                        inputLocked = true;
                        break;
                    case 38:
                        // Queues only once enemies[0] and the player are both idle; the render
                        // trigger at step 38 reopens this every frame while the queue is empty.
                        if (enemies[0].state == 1 && player.state == 1) {
                            inputLocked = true;
                            queueDialog("\u041a\u0430\u043a \u043c\u043d\u043e\u0433\u043e \u0432\u0440\u0430\u0433\u043e\u0432... \u041d\u0443\u0436\u043d\u043e \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043f\u0440\u043e\u0442\u0438\u0432 \u043d\u0438\u0445 \u043b\u0435\u0442\u0430\u044e\u0449\u0438\u0439 \u043a\u043b\u0438\u043d\u043e\u043a \u041b\u043e\u0442\u043e\u0441\u0430!",
                                    (short) 0);
                        }
                        break;
                    case 39:
                        inputLocked = true;
                        // Only '#' (35) is enabled; handleKey's locked branch at step 40 runs the
                        // special move without spending rage.
                        unlockMoves(35);
                        storyStep++;
                        break;
                    case 40:
                        inputLocked = true;
                        break;
                    case 41:
                        inputLocked = true;
                        if (player.state == 1 && player.step > 0) {
                            queueDialog("\u042d\u0439 \u0442\u044b! \u0422\u044b \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435 \u0431\u0443\u0434\u0435\u0448 \u0442\u0430\u043a \u0432\u044b\u0441\u043e\u043a\u043e\u043c\u0435\u0440\u0435\u043d!",
                                    (short) 8);
                        }
                        break;
                    case 42:
                        inputLocked = true;
                        // Steps 42 and 43 are passed over, going straight to 44.
                        storyStep = 44;
                        return;
                    case 43:
                        inputLocked = true;
                        queueDialog("\u0427\u0435\u043b\u043e\u0432\u0435\u043a, \u043a\u0430\u043a \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u0441\u043a\u0430\u0437\u0430\u0442\u044c \u043d\u0435\u0442, \u0442\u043e\u043b\u044c\u043a\u043e",
                                (short) 0);
                        break;
                    case 44:
                        inputLocked = true;
                        // Slots 10, 11 and 12 are placed past x 540, off the screen to the right;
                        // state is written directly rather than through setState. Slot 10 gets
                        // 10000 health and the other two 500.
                        enemies[10].posX = 540;
                        enemies[10].posY = 220;
                        enemies[10].state = 1;
                        enemies[10].facing = 1;
                        enemies[10].maxHealth = 10000;
                        enemies[10].health = 10000;
                        enemies[11].posX = 540;
                        enemies[11].posY = 240;
                        enemies[11].state = 1;
                        enemies[11].facing = 1;
                        enemies[11].maxHealth = 500;
                        enemies[11].health = 500;
                        enemies[12].posX = 560;
                        enemies[12].posY = 230;
                        enemies[12].state = 1;
                        enemies[12].facing = 1;
                        enemies[12].maxHealth = 500;
                        enemies[12].health = 500;
                        storyStep++;
                        return;
                    case 45:
                        inputLocked = true;
                        // Pans 20 px per frame while cameraX is at most 460; starting from 0, it
                        // stops at 480 and then queues a 5-frame delay.
                        if (Collision.cameraX <= 460) {
                            Collision.cameraX += 20;
                            return;
                        }
                        queueDelay((short) 5);
                        break;
                    case 46:
                        inputLocked = true;
                        queueDialog("\u0423 \u0442\u0435\u0431\u044f \u0431\u0443\u0434\u0443\u0442 \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u044b...",
                                (short) 0);
                        break;
                    case 47:
                        inputLocked = true;
                        queueDialog("\u042f \u0433\u043e\u0442\u043e\u0432 \u043f\u0440\u0435\u043f\u043e\u0434\u0430\u0442\u044c \u0442\u0435\u0431\u0435 \u0443\u0440\u043e\u043a",
                                (short) 8);
                        // npcPos is set here, and render draws that sprite for steps 48 to 57.
                        npcPos[0] = 480;
                        npcPos[1] = 230;
                        npcPos[2] = 0;
                        break;
                    case 48:
                        inputLocked = true;
                        queueDelay((short) 10);
                        break;
                    case 49:
                        inputLocked = true;
                        queueDialog("\u0410\u0445! \u041c\u0435\u0440\u0442\u0432\u0430\u044f \u043a\u0440\u044b\u0441\u0430!",
                                (short) 9);
                        break;
                    case 50:
                        inputLocked = true;
                        queueDialog("\u041d\u0435\u0442! \u042d\u0442\u043e \u043c\u0430\u0441\u0442\u0435\u0440 \u0421\u043f\u043b\u0438\u043d\u0442\u0435\u0440!",
                                (short) 0);
                        break;
                    case 51:
                        inputLocked = true;
                        // Pans back left 20 px per frame, clamped at 0. Once at 0, it queues a
                        // delay and puts walkers 0 and 1 back at x 102 in state 14.
                        if (Collision.cameraX > 0) {
                            Collision.cameraX -= 20;
                            Collision.cameraX = Math.max(0, Collision.cameraX);
                            return;
                        }
                        queueDelay((short) 10);
                        enemies[0].posX = 102;
                        enemies[0].posY = 200;
                        enemies[0].facing = 1;
                        enemies[0].facingLeft = true;
                        enemies[0].targetX = enemies[0].targetY = 0;
                        enemies[0].maxHealth = 130;
                        enemies[0].health = 130;
                        enemies[0].setState((byte) 14);
                        enemies[1].posX = 102;
                        enemies[1].posY = 235;
                        enemies[1].facing = 1;
                        enemies[1].facingLeft = true;
                        enemies[1].targetX = enemies[1].targetY = 0;
                        enemies[1].maxHealth = 130;
                        enemies[1].health = 130;
                        enemies[1].setState((byte) 14);
                        storyStep++;
                        break;
                    case 52:
                        inputLocked = true;
                        storyStep++;
                        return;
                    case 53:
                        inputLocked = true;
                        queueDialog("\u041e\u0441\u0442\u043e\u0440\u043e\u0436\u043d\u0435\u0435!!!", (short) 0);
                        break;
                    case 54:
                        inputLocked = true;
                        if (enemies[0].state != 2) {
                            enemies[0].setState((byte) 2);
                        }
                        if (enemies[1].state != 2) {
                            enemies[1].setState((byte) 2);
                        }
                        // Both walkers head left at -10 while the cutscene character moves 10 px
                        // per frame alongside them; once enemies[0] is at -50 or further left,
                        // both are set to state 0.
                        if (enemies[0].posX > -50) {
                            enemies[0].targetX = -10;
                            enemies[1].targetX = -10;
                            playerPos[0] -= 10;
                            playerPos[2] = 1;
                            return;
                        }
                        enemies[0].setState((byte) 0);
                        enemies[1].setState((byte) 0);
                        storyStep++;
                        break;
                    case 55:
                        inputLocked = true;
                        // Pans right while cameraX is at most 360, so it stops at 380.
                        if (Collision.cameraX <= 360) {
                            Collision.cameraX += 20;
                            return;
                        }
                        storyStep++;
                        break;
                    case 56:
                        inputLocked = true;
                        queueDialog("\u0425\u0430-\u0445\u0430-\u0445\u0430, \u043c\u044b \u0435\u0435 \u043f\u043e\u0439\u043c\u0430\u043b\u0438... \u0423\u0445\u043e\u0434\u0438\u043c!",
                                (short) 8);
                        break;
                    case 57:
                        inputLocked = true;
                        // Slots 11 and 12 walk right with targetX 8 until slot 11 reaches x 620,
                        // and then both are deactivated.
                        if (enemies[11].posX < 620) {
                            enemies[11].facing = 0;
                            enemies[12].facing = 0;
                            enemies[11].targetX = enemies[12].targetX = 8;
                            if (enemies[11].state != 2) {
                                enemies[11].setState((byte) 2);
                            }
                            if (enemies[12].state != 2) {
                                enemies[12].setState((byte) 2);
                            }
                            return;
                        }
                        enemies[11].setState((byte) 0);
                        enemies[12].setState((byte) 0);
                        storyStep++;
                        break;
                    case 58:
                        inputLocked = true;
                        queueDialog("\u042f \u043f\u0435\u0440\u0435\u043b\u043e\u043c\u0430\u044e \u0442\u0435\u0431\u0435 \u0432\u0441\u0435 \u043a\u043e\u0441\u0442\u0438!",
                                (short) 1);
                        break;
                    case 59:
                        // Control goes back to the player with every key enabled for the fight;
                        // the render trigger at step 59 keeps slot 10 alive and moves on once the
                        // player reaches state 9.
                        inputLocked = false;
                        unlockMoves(-1);
                        break;
                    case 60:
                        inputLocked = true;
                        queueDialog("\u041c\u043e\u0439 \u0431\u0430\u0439\u043a \u043f\u043e\u043c\u043e\u0436\u0435\u0442 \u043c\u043d\u0435!",
                                (short) 0);
                        break;
                    case 61:
                        inputLocked = true;
                        storyStep = 63;
                        return;
                    case 62:
                        inputLocked = true;
                        queueDialog("\u0413\u043c! \u0421\u0443\u043f\u0435\u0440 \u0430\u0432\u0442\u043e\u043c\u043e\u0431\u0438\u043b\u044c!",
                                (short) 0);
                        break;
                    case 63:
                        inputLocked = true;
                        // The player is held in state 14 for a 20-frame delay; handleKey ignores
                        // every key in state 14, and updateFrame skips enemy updates while it
                        // lasts.
                        player.setState((byte) 14);
                        queueDelay((short) 20);
                        break;
                    case 64:
                        // Input is released and the story moves to 65; since there is no case 65,
                        // the render trigger decides when 66 runs.
                        inputLocked = false;
                        storyStep++;
                        break;
                    case 66:
                        inputLocked = true;
                        queueDialog("\u041d\u0443 \u043f\u043e\u0447\u0435\u043c\u0443 \u0432\u0441\u0435\u0433\u0434\u0430 \u044f?",
                                (short) 1);
                        break;
                    case 67:
                        inputLocked = true;
                        enemies[10].targetX = 10;
                        enemies[10].facing = 0;
                        enemies[10].setState((byte) 2);
                        storyStep++;
                        break;
                    case 68:
                        inputLocked = true;
                        // Polls slot 10's walk to the right and deactivates it once it is 15 px
                        // past the right edge of the screen.
                        if (enemies[10].posX >= Collision.cameraX + 240 + 15) {
                            enemies[10].setState((byte) 0);
                            storyStep++;
                            return;
                        }
                        enemies[10].targetX = 10;
                        if (enemies[10].state != 2) {
                            enemies[10].setState((byte) 2);
                        }
                        break;
                    case 69:
                        inputLocked = true;
                        queueDialog("\u0421 \u0441\u0435\u0433\u043e\u0434\u043d\u044f\u0448\u043d\u0435\u0433\u043e \u0434\u043d\u044f \u044f \u0431\u0443\u0434\u0443 \u043c\u0441\u0442\u0438\u0442\u044c \u0432\u0430\u043c \u0437\u0430 \u043f\u043e\u0445\u0438\u0449\u0435\u043d\u0438\u0435 \u042d\u0439\u043f\u0440\u0438\u043b!",
                                (short) 0);
                        break;
                    case 70:
                        // Leaves stage 0: it moves to stage 1, resets the weapon and bike, and
                        // sets weapons 1 and 2 to half of weaponStats[i][2] and weapon 3 to the
                        // full value. A failed save only prints the exception, and screen 16 is
                        // shown either way.
                        stageId++;
                        weaponIndex = 0;
                        app.unlocked[0] = 1;
                        onBike = false;
                        player.width = 48;
                        Actor.weaponDurability[1] = (short) (Actor.weaponStats[1][2] / 2);
                        Actor.weaponDurability[2] = (short) (Actor.weaponStats[2][2] / 2);
                        Actor.weaponDurability[3] = Actor.weaponStats[3][2];
                        try {
                            app.saveGame();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GameCanvas.setScreen((byte) 16);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        queueDialog("\u0427\u0442\u043e \u044d\u0442\u043e \u0437\u0430 \u0430\u0440\u0442\u0435\u0444\u0430\u043a\u0442\u044b?",
                                (short) 0);
                        break;
                    case 1:
                        // Stage 4 pans the camera to 160 before its second line, and step 2 sets
                        // both screen ids back to 26.
                        if (Collision.cameraX < 160) {
                            Collision.cameraX += 20;
                            return;
                        }
                        inputLocked = true;
                        queueDialog("*\u0423\u0434\u0438\u0432\u043b\u0435\u043d\u0438\u0435*", (short) 0);
                        break;
                    case 2:
                        dialogOpen = false;
                        inputLocked = false;
                        GameCanvas.prevScreenId = 26;
                        GameCanvas.screenId = 26;
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        // Stage 5: step 0 pans to 240 before the first line. At step 1 the camera
                        // follows the player again, so the step polls until that has brought
                        // cameraX back to 10 or less.
                        if (Collision.cameraX < 240) {
                            Collision.cameraX += 20;
                            return;
                        }
                        queueDialog("\u041f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a \u043e\u0431\u043d\u0430\u0440\u0443\u0436\u0435\u043d...",
                                (short) 7);
                        break;
                    case 1:
                        inputLocked = true;
                        if (Collision.cameraX <= 10) {
                            queueDialog("\u0420\u043e\u0431\u043e\u0442 \u0441\u043e\u0431\u0430\u043a\u0430? \u041e\u043d \u043c\u0435\u043d\u044f \u043d\u0435 \u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442!",
                                    (short) 0);
                            break;
                        }
                        return;
                    case 2:
                        inputLocked = false;
                        dialogOpen = false;
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        queueSpeech("\u0427\u0435\u0440\u0435\u0437 \u043d\u0435\u0441\u043a\u043e\u043b\u044c\u043a\u043e \u043c\u0438\u043d\u0443\u0442...");
                        break;
                    case 1:
                        inputLocked = true;
                        queueDialog("\u0427\u0442\u043e \u044d\u0442\u043e \u0437\u0430 \u0437\u0432\u0443\u043a?", (short) 0);
                        break;
                    case 2:
                        inputLocked = true;
                        queueDialog("\u0422\u0435\u0431\u0435 \u043d\u0435 \u0434\u043e\u0431\u0440\u0430\u0442\u044c\u0441\u044f \u0434\u043e \u043c\u0435\u043d\u044f...",
                                (short) 8);
                        break;
                    case 3:
                        inputLocked = true;
                        queueDialog("\u0420\u0430\u0444, \u043f\u043e\u043c\u043e\u0433\u0438 \u043c\u043d\u0435, \u044f \u0431\u043e\u044e\u0441\u044c \u0438\u0445...",
                                (short) 9);
                        break;
                    case 4:
                        inputLocked = true;
                        queueDialog("......", (short) 8);
                        break;
                    case 5:
                        inputLocked = true;
                        queueDialog("\u0427\u0435\u0433\u043e \u0442\u044b \u0445\u043e\u0447\u0435\u0448 \u044d\u0442\u0438\u043c \u0434\u043e\u0431\u0438\u0442\u044c\u0441\u044f?",
                                (short) 0);
                        break;
                    case 6:
                        dialogOpen = false;
                        inputLocked = false;
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        if (Collision.cameraX < 240) {
                            Collision.cameraX += 20;
                            return;
                        }
                        queueDialog("\u041f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a \u043e\u0431\u043d\u0430\u0440\u0443\u0436\u0435\u043d... \u041d\u0430\u043f\u0430\u0434\u0430\u044e...",
                                (short) 7);
                        break;
                    case 1:
                        inputLocked = true;
                        if (Collision.cameraX <= 10) {
                            queueDialog("\u0414\u0443\u043c\u0430\u0435\u0448 \u0447\u0442\u043e \u0441\u043c\u043e\u0436\u0435\u0448 \u043f\u043e\u0431\u0435\u0434\u0438\u0442\u044c \u043c\u0435\u043d\u044f? \u0422\u044b \u043e\u0448\u0438\u0431\u0430\u0435\u0448\u0441\u044f.",
                                    (short) 0);
                            break;
                        }
                        return;
                    case 2:
                        inputLocked = false;
                        dialogOpen = false;
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        weaponIndex = 0;
                        queueDialog("\u042f \u043f\u043e\u0447\u0442\u0438 \u0432 \u043b\u043e\u0433\u043e\u0432\u0435 \u0432\u0440\u0430\u0433\u0430.. \u041d\u043e \u043c\u043d\u0435 \u043d\u0443\u0436\u043d\u043e \u0431\u043e\u043b\u0435\u0435 \u043c\u043e\u0449\u044c\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435",
                                (short) 0);
                        break;
                    case 1:
                        inputLocked = true;
                        // Sets weapon 2 and queues a 5-frame delay, then returns. On the next run
                        // weaponIndex is already 2, so the step breaks and the delay moves the
                        // story on.
                        if (weaponIndex != 2) {
                            weaponIndex = 2;
                            queueDelay((short) 5);
                            return;
                        }
                        break;
                    case 2:
                        inputLocked = true;
                        // Holds the player in state 3 (or lets state 6 run) and polls until
                        // actionState becomes 1, then plays the state-6 move and moves on;
                        // actionState is not set anywhere in this class.
                        if (player.state != 3 && player.state != 6) {
                            player.setState((byte) 3);
                        }
                        if (actionState == 1) {
                            actionState = 0;
                            hitTimer = 0;
                            actionDone = 1;
                            player.setState((byte) 6);
                            storyStep++;
                            return;
                        }
                        return;
                    case 3:
                        inputLocked = true;
                        // Stage 13 step 3 waits for the player to return to idle before queueing
                        // its line.
                        if (player.state == 1) {
                            queueDialog("\u041c\u043d\u0435 \u043d\u0443\u0436\u043d\u043e \u043a\u0443\u043f\u0438\u0442\u044c \u043d\u043e\u0432\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435...",
                                    (short) 0);
                            break;
                        }
                        return;
                    case 4:
                        dialogOpen = false;
                        inputLocked = false;
                        break;
                    default:
                        break;
                }
                break;
            case 17:
                switch (storyStep) {
                    case 0:
                        // Stage 17 pans to 320 before its first line and hands over to screen 14
                        // at step 2, with 26 recorded as the previous screen.
                        if (Collision.cameraX < 320) {
                            Collision.cameraX += 20;
                            return;
                        }
                        inputLocked = true;
                        queueDialog("(\u0429\u0438\u0442 \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u0435\u0442 \u0438\u0433\u0440\u0443)",
                                (short) 0);
                        break;
                    case 1:
                        inputLocked = true;
                        queueDialog("...", (short) 0);
                        break;
                    case 2:
                        dialogOpen = false;
                        inputLocked = false;
                        GameCanvas.prevScreenId = 26;
                        GameCanvas.screenId = 14;
                        break;
                    default:
                        break;
                }
                break;
            case 21:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        if (Collision.cameraX < 240) {
                            Collision.cameraX += 20;
                            return;
                        }
                        queueDialog("\u0423\u0431\u0435\u0439 \u0435\u0433\u043e! ", (short) 8);
                        break;
                    case 1:
                        inputLocked = true;
                        // Stage 21: slot 12 walks right at 8 px per frame with the cutscene
                        // character moving the same amount, until it is 20 px past map bounds[1].
                        // After that it is inactive, and a 3-frame delay follows.
                        if (enemies[12].state != 0) {
                            enemies[12].facing = 0;
                            enemies[12].facingLeft = false;
                            enemies[12].targetX = 8;
                            playerPos[0] += 8;
                            playerPos[2] = 0;
                            if (enemies[12].state != 2) {
                                enemies[12].setState((byte) 2);
                            }
                            if (enemies[12].posX > app.map.bounds[1] + 20) {
                                enemies[12].setState((byte) 0);
                            }
                            return;
                        }
                        queueDelay((short) 3);
                        break;
                    case 2:
                        inputLocked = true;
                        if (Collision.cameraX <= 10) {
                            queueDialog("\u0422\u0435\u0431\u0435 \u043d\u0430\u0441 \u043d\u0435 \u0434\u043e\u0433\u043d\u0430\u0442\u044c. \u0422\u044b \u0431\u0443\u0434\u0435\u0448 \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0435\u043d!",
                                    (short) 2);
                            break;
                        }
                        return;
                    case 3:
                        inputLocked = true;
                        queueDialog("\u042f \u0442\u0430\u043a \u043d\u0435 \u0434\u0443\u043c\u0430\u044e... \u0413\u043e\u0442\u043e\u0432\u044c\u0441\u044f \u043e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u0441\u044f \u0430 \u0410\u0414!",
                                (short) 0);
                        break;
                    case 4:
                        inputLocked = true;
                        queueDialog("\u041f\u043e\u0441\u043c\u043e\u0442\u0440\u0438\u043c!", (short) 2);
                        break;
                    case 5:
                        inputLocked = false;
                        dialogOpen = false;
                        break;
                    default:
                        break;
                }
                break;
            case 22:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        queueDialog("\u0427\u0442\u043e \u044d\u0442\u043e \u0437\u0430 \u043c\u0435\u0441\u0442\u043e ... \u042f \u043d\u0438\u043a\u043e\u0433\u0434\u0430 \u0442\u0443\u0442 \u043d\u0435\u0431\u044b\u043b",
                                (short) 0);
                        break;
                    case 1:
                        inputLocked = true;
                        queueDialog("\u041c\u043d\u0435 \u0431\u044b \u043f\u043e\u043d\u0430\u0434\u043e\u0431\u0438\u043b\u0441\u044f \u0442\u0443\u0442 \u043c\u043e\u0439 \u043c\u043e\u0442\u043e\u0446\u0438\u043a\u043b...",
                                (short) 0);
                        break;
                    case 2:
                        dialogOpen = false;
                        inputLocked = false;
                        // Stage 22 ends its script by switching to screen 14.
                        GameCanvas.setScreen((byte) 14);
                        break;
                    default:
                        break;
                }
                break;
            case 32:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        queueDialog("\u0421\u0435\u0439\u0447\u0430\u0441 \u0442\u044b \u043f\u0440\u0435\u0432\u0440\u0430\u0442\u0438\u0448\u0441\u044f \u0432 \u0440\u0435\u0448\u0435\u0442\u043e!",
                                (short) 1);
                        break;
                    case 1:
                        inputLocked = true;
                        queueDialog("\u041d\u0435\u0442! \u0412\u0430\u043c \u043c\u0435\u043d\u044f \u043d\u0435 \u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c. \u042f \u0443\u0431\u044c\u044e \u0432\u0430\u0441 \u0432\u0441\u0435\u0445!",
                                (short) 0);
                        break;
                    case 2:
                        inputLocked = false;
                        dialogOpen = false;
                        break;
                    default:
                        break;
                }
                break;
            case 33:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        queueDialog("\u0422\u0443\u0442 \u0442\u0430\u043a \u0432\u043e\u043d\u044f\u0435\u0442, \u0434\u0430\u0436\u0435 \u0445\u0443\u0436\u0435 \u0447\u0435\u043c \u0443 \u043c\u0435\u043d\u044f \u0434\u043e\u043c\u0430",
                                (short) 0);
                        break;
                    case 1:
                        inputLocked = true;
                        queueSpeech("\u041b\u044e\u0431\u043e\u0432\u044c \u043d\u0435 \u043a\u0443\u043f\u0438\u0442\u044c...");
                        break;
                    case 2:
                        inputLocked = true;
                        queueDialog("\u0422\u044b \u0434\u0443\u043c\u0430\u0435\u0448 \u0447\u0442\u043e \u0441\u043c\u043e\u0436\u0435\u0448 \u0441\u043f\u0430\u0441\u0442\u0438 \u0435\u0435? \u0422\u044b \u043e\u0448\u0438\u0431\u0430\u0435\u0448\u0441\u044f!",
                                (short) 0);
                        break;
                    case 3:
                        inputLocked = true;
                        queueDialog("\u0422\u0435\u0431\u0435 \u043d\u0435 \u0434\u043e\u0431\u0440\u0430\u0442\u044c\u0441\u044f \u0434\u043e \u043c\u0435\u043d\u044f...",
                                (short) 8);
                        break;
                    case 4:
                        inputLocked = true;
                        queueDialog("\u0422\u044b \u0431\u0443\u0434\u0435\u0448 \u0441\u043f\u0440\u0430\u0448\u0438\u0432\u0430\u0442\u044c \u044d\u0442\u043e \u043a\u0430\u0436\u0434\u044b\u0439 \u0440\u0430\u0437?",
                                (short) 0);
                        break;
                    case 5:
                        inputLocked = true;
                        queueDialog("\u0422\u044b \u043e\u0431 \u044d\u0442\u043e\u043c \u043f\u043e\u0436\u0430\u043b\u0435\u0435\u0448!",
                                (short) 8);
                        break;
                    case 6:
                        dialogOpen = false;
                        inputLocked = false;
                        break;
                    default:
                        break;
                }
                break;
            case 45:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        if (Collision.cameraX < 120) {
                            Collision.cameraX += 20;
                            return;
                        }
                        queueDialog("\u0422\u044b... \u0432\u0442\u043e\u0440\u0433\u0441\u044f \u0441\u044e\u0434\u0430... \u0442\u044b... \u0437\u0430 \u044d\u0442\u043e \u043f\u043e\u043f\u043b\u0430\u0442\u0438\u0448\u0441\u044f...",
                                (short) 3);
                        break;
                    case 1:
                        inputLocked = true;
                        queueDialog("\u041b\u0443\u0447\u0448\u0435 \u043e\u0442\u043e\u0439\u0434\u0438... \u044f \u043d\u0435 \u0445\u043e\u0447\u0443 \u0442\u0435\u0431\u044f \u0443\u0431\u0438\u0432\u0430\u0442\u044c",
                                (short) 0);
                        break;
                    case 2:
                        inputLocked = true;
                        queueDialog("\u041d\u0435\u0442, \u043c\u043d\u0435 \u0437\u0430\u043f\u043b\u0430\u0442\u0438\u043b\u0438 \u0437\u0430 \u0442\u0432\u043e\u044e \u0441\u043c\u0435\u0440\u0442\u044c...",
                                (short) 3);
                        break;
                    case 3:
                        inputLocked = true;
                        if (Collision.cameraX <= 10) {
                            queueDialog("\u0422\u043e\u0433\u0434\u0430 \u0443\u043c\u0440\u0438!", (short) 0);
                            break;
                        }
                        return;
                    case 4:
                        // Stage 45: control goes back to the player, and step 5's dialogue waits
                        // for the render trigger that checks enemies[0] for state 13.
                        inputLocked = false;
                        dialogOpen = false;
                        storyStep++;
                        break;
                    case 5:
                        inputLocked = true;
                        queueDialog("\u041f\u043e\u0449\u0430\u0434\u0438...", (short) 3);
                        break;
                    case 6:
                        inputLocked = true;
                        queueDialog("\u0417\u0430\u0447\u0435\u043c?", (short) 0);
                        break;
                    case 7:
                        inputLocked = true;
                        queueDialog("\u042f \u0445\u043e\u0447\u0443 \u0436\u0438\u0442\u044c...", (short) 3);
                        break;
                    case 8:
                        inputLocked = true;
                        queueDialog("\u0418\u0434\u0438 \u043a \u0447\u0435\u0440\u0442\u0443!", (short) 0);
                        break;
                    case 9:
                        inputLocked = true;
                        queueDialog("\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430...", (short) 3);
                        break;
                    case 10: {
                        // Ends stage 45 with the same unlock table as the exit zone, but without
                        // the rule that steps over stages above 100.
                        stageId++;
                        byte unlockStages[] = {1, 6, 13, 22, 33, 46, 0};
                        for (int i = 0; i < 6; i++) {
                            if (stageId == unlockStages[i]) {
                                app.unlocked[i] = 1;
                                break;
                            }
                        }
                        if (PayPointMenu.mute) {
                            app.unlocked[6] = 1;
                        }
                        GameCanvas.screenId = 24;
                        storyStep++;
                        inputLocked = false;
                        dialogOpen = false;
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 46:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        queueDialog("\u041d\u0430\u043a\u043e\u043d\u0435\u0446 \u044f \u0432 \u043b\u043e\u0433\u043e\u0432\u0435 \u0432\u0440\u0430\u0433\u0430... \u0416\u0434\u0438 \u0428\u0440\u0435\u0434\u0434\u0435\u0440, \u044f \u0438\u0434\u0443!",
                                (short) 0);
                        break;
                    case 1:
                        inputLocked = true;
                        queueSpeech("\u0415\u0441\u043b\u0438 \u0432\u044b\u0437\u0432\u0430\u0442\u044c \u0431\u0430\u0439\u043a \u0442\u043e \u043c\u043e\u0436\u043d\u043e \u043f\u0440\u043e\u0439\u0442\u0438 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u0431\u044b\u0441\u0442\u0440\u0435\u0435...");
                        break;
                    case 2:
                        dialogOpen = false;
                        inputLocked = false;
                        GameCanvas.setScreen((byte) 14);
                        break;
                    default:
                        break;
                }
                break;
            case 60:
                switch (storyStep) {
                    case 0:
                        inputLocked = true;
                        if (Collision.cameraX < 240) {
                            Collision.cameraX += 20;
                            return;
                        }
                        queueDialog("\u041e\u0442\u0441\u0442\u0430\u043d\u044c \u043e\u0442 \u043c\u0435\u043d\u044f!",
                                (short) 9);
                        break;
                    case 1:
                        inputLocked = true;
                        queueDialog("\u0412\u044b \u0432\u044b\u0437\u044b\u0432\u0430\u0435\u0442\u0435 \u0442\u043e\u0448\u043d\u043e\u0442\u0443, \u044f \u043d\u0435 \u0445\u043e\u0447\u0443 \u0441 \u0432\u0430\u043c\u0438 \u0432\u043e\u0437\u0438\u0442\u0441\u044f.",
                                (short) 8);
                        break;
                    case 2:
                        inputLocked = true;
                        queueDialog("\u042f \u043f\u0440\u0438\u0448\u0435\u043b \u0432\u043e\u0432\u0440\u0435\u043c\u044f!",
                                (short) 0);
                        break;
                    case 3:
                        queueDialog("\u0414\u0443\u043c\u0430\u0435\u0448 \u0447\u0442\u043e \u044f \u0441\u043b\u0430\u0431? \u0422\u044b \u043e\u0448\u0438\u0431\u0430\u0435\u0448\u0441\u044f",
                                (short) 8);
                        break;
                    case 4:
                        inputLocked = true;
                        if (Collision.cameraX <= 10) {
                            // Moves the cutscene character out to (700, 400) once the camera is
                            // back near 0.
                            playerPos[0] = 700;
                            playerPos[1] = 400;
                            queueDialog("\u0422\u0410\u043a \u043f\u043e\u0441\u043c\u043e\u0442\u0440\u0438\u043c \u043a\u0442\u043e \u0441\u0438\u043b\u044c\u043d\u0435\u0435",
                                    (short) 0);
                            break;
                        }
                        return;
                    case 5:
                        inputLocked = false;
                        dialogOpen = false;
                        storyStep++;
                        break;
                    case 6:
                        inputLocked = true;
                        queueDialog("\u0414\u0443\u043c\u0430\u0435\u0448 \u0447\u0442\u043e \u044d\u0442\u043e \u0432\u0441\u0435 \u0447\u0442\u043e \u044f \u0443\u043c\u0435\u044e?",
                                (short) 8);
                        break;
                    case 7:
                        // enemies[3] gets 30000 health and state 3, and the return lets step 8
                        // release input on the next frame.
                        enemies[3].maxHealth = 30000;
                        enemies[3].health = 30000;
                        enemies[3].setState((byte) 3);
                        storyStep++;
                        return;
                    case 8:
                        inputLocked = false;
                        dialogOpen = false;
                        storyStep++;
                        break;
                    case 9:
                        inputLocked = true;
                        // Deactivates enemies 0 to 2 before the line about them, so they are not
                        // drawn and do not act during the speech.
                        if (enemies[0].state != 0) {
                            enemies[0].setState((byte) 0);
                        }
                        if (enemies[1].state != 0) {
                            enemies[1].setState((byte) 0);
                        }
                        if (enemies[2].state != 0) {
                            enemies[2].setState((byte) 0);
                        }
                        queueDialog("\u041f\u043e\u0445\u043e\u0436\u0435 \u0442\u044b \u0441\u0438\u043b\u044c\u043d\u0435\u0435 \u0447\u0435\u043c\u044f \u0434\u0443\u043c\u0430\u043b...",
                                (short) 8);
                        break;
                    case 10:
                        inputLocked = true;
                        // Brings enemies 0 to 2 back as kind 8 with 30000 health near the camera,
                        // and resets enemies[3]; stage 60 skips the exit check, so the kinds here
                        // do not affect stage clear.
                        enemies[0].kind = 8;
                        enemies[0].maxHealth = 30000;
                        enemies[0].health = 30000;
                        enemies[0].posX = Collision.cameraX + 110;
                        enemies[0].posY = Collision.cameraY + 200;
                        enemies[0].setState((byte) 1);
                        enemies[1].kind = 8;
                        enemies[1].maxHealth = 30000;
                        enemies[1].health = 30000;
                        enemies[1].posX = Collision.cameraX + 110;
                        enemies[1].posY = Collision.cameraY + 220;
                        enemies[1].setState((byte) 1);
                        enemies[2].kind = 8;
                        enemies[2].maxHealth = 30000;
                        enemies[2].health = 30000;
                        enemies[2].posX = Collision.cameraX + 110;
                        enemies[2].posY = Collision.cameraY + 240;
                        enemies[2].setState((byte) 1);
                        enemies[3].maxHealth = 30000;
                        enemies[3].health = 30000;
                        enemies[3].setState((byte) 3);
                        storyStep++;
                        return;
                    case 11:
                        dialogOpen = false;
                        inputLocked = false;
                        storyStep++;
                        break;
                    case 12:
                        inputLocked = true;
                        queueDialog("\u0422\u044b \u043f\u043e\u0431\u0435\u0436\u0434\u0435\u043d!", (short) 0);
                        break;
                    case 13:
                        inputLocked = true;
                        queueDialog("\u0421\u043f\u0430\u0441\u0438\u0431\u043e \u0420\u0430\u0444!", (short) 9);
                        break;
                    case 14:
                        // The last step of stage 60 moves to the next stage id and shows screen
                        // 24.
                        stageId++;
                        GameCanvas.screenId = 24;
                        storyStep++;
                        inputLocked = false;
                        dialogOpen = false;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Reached only through break; every return above skips this line, which is why a returning
        // step runs again.
        dialogOpen = false;
    }

    private void queueSpeech(String string) {
        // Battle text keeps its string index in event[1], unlike speech, which uses event[2];
        // render's type-6 handler reads event[1].
        short textIndex = (short) textStrings.size();
        textStrings.addElement(string);
        queueEvent((short) 6, textIndex, (short) 0, (short) 0, (short) 0, (short) 0);
    }

    private void queueDelay(short wait) {
        // The frame count goes in event[1], and render's delay handler compares it with the
        // progress counter.
        queueEvent((short) 8, wait, (short) 0, (short) 0, (short) 0, (short) 0);
    }

    private void queueMove(short id, short targetX, short targetY) {
        // Queues a type-2 event with event[1] 0, so render moves the player toward targetX at a y
        // of 230.
        queueEvent((short) 2, (short) 0, targetX, (short) 230, (short) 0, (short) 0);
    }

    private static void drawDialogBox(short bX, short bY, short bW, short bH, short layer) {
        // A 240x54 box at layer 1995: a 2 px 0xD0E8 border around a near-black fill, placed at the
        // coordinates given.
        Collision.drawRect((byte) 1, bX, bY, 240, 54, true, 20, 0xD0E8, 1995);
        Collision.drawRect((byte) 1, bX + 2, bY + 2, 240 - 4, 54 - 4, true, 20, 0x080808, 1995);
    }

    public final void setText(String string) {
        // Two passes. The first counts visible characters, taking 2 off for each '#' because it
        // and the following letter are both consumed. The second fills one-character strings and
        // their colour letters. "ab#Bcd" gives 4 characters: a and b in 'A', c and d in 'B'.
        int visibleLength = string.length();

        int len = visibleLength;
        int p = 0;
        int charIndex = 0;

        // '#' followed by a letter switches the color of the following characters
        char color = 'A';
        for (p = 0; p < len; p++) {
            if (string.charAt(p) == '#') {
                visibleLength -= 2;
            }
        }

        textChars = new String[visibleLength];
        textColors = new char[visibleLength];
        textLength = (short) visibleLength;

        for (p = 0; p < len; p++) {
            char c;
            if ((c = string.charAt(p)) == '#') {
                p++;
                color = string.charAt(p);
            } else {
                textChars[charIndex] = c + "";
                textColors[charIndex] = color;
                charIndex++;
            }
        }
    }

    private void startText(String string, short nX, short nY, short w, short h, short id, short layer) {
        // The typewriter box is always x 5, y 268, 230x50, with 20 px lines at layer 2000.
        // Progress and done flags go back to zero so the reveal starts over.
        setText(string);
        textProgress = 0;
        textDone = 0;
        textX = (short) 5;
        textY = (short) 268;
        textWidth = 230;
        textHeight = 50;
        textLayer = 2000;
        lineHeight = 20;
        textActive = true;
    }

    /**
     * Draws the battle-text box, centred on bY, with the whole text and no reveal. It uses a 232
     * px text width, and for an empty text the line count still comes out as 1.
     */
    private void drawTextBox(int bX, int bY, int bW, int bH, int layer) {
        int lines = 0;

        int nX = 0;
        int lineCount = 0;
        int lastLineChars = 0;

        int width = 240 - 8;

        // With charWidth 6 the pitch is 9 and 232 / 9 = 25 characters per line; nX centres the
        // shorter of one full line or the whole text, so 30 characters give bX + 4 + (232 - 225) /
        // 2 = bX + 7.
        int perLine = width / (GameCanvas.charWidth + 3);

        nX = bX + 4 + (width - (GameCanvas.charWidth + 3) * Math.min(perLine, textLength)) / 2;

        if (textLength > 0 && ((textLength) % perLine) == 0) {
            lines = textLength / perLine;
        } else {
            lines = textLength / perLine + 1;
        }
        lineCount = lines;
        lastLineChars = (textLength) % perLine;
        // Height is 20 px per line plus 8; 30 characters make 2 lines, so bY 160 puts the first
        // line at 140 and the box top at 140 - 6 = 134, 48 px tall.
        int bY0 = bY - (lineCount * 20) / 2;
        short boxX = (short) (Collision.cameraX + bX);
        short boxY = (short) (Collision.cameraY + bY0 - 2 - 4);

        short boxW = (short) 240;

        short boxH = (short) ((lines) * 20 + 4 * 2);

        Collision.drawRect((byte) 1, boxX, boxY, boxW, boxH, true, 20, 0x18D8D0, 999); // BG
        Collision.drawRect((byte) 1, boxX + 2, boxY + 2, boxW - 4, boxH - 4, true, 20, 0x031A36, 999); // BG

        if (lastLineChars > 0) {
            int i = 0;
            for (i = 0; i < lineCount - 1; i++) {
                drawTextLines(nX, bY0 + i * 20, i * perLine, (i + 1) * perLine, 1000);
            }
            drawTextLines(nX, bY0 + i * 20, i * perLine, (i * perLine) + lastLineChars, 1000);
        } else {
            int i = 0;
            for (i = 0; i < lineCount; i++) {
                drawTextLines(nX, bY0 + i * 20, i * perLine, (i + 1) * perLine, 1000);
            }
        }
    }

    /**
     * Returns 1 if the key's unlockedMoves entry is set, otherwise 0. Digits '1' to '9' use
     * indices 0 to 8, '*' uses 9, '0' uses 10, '#' uses 11, and -6 and -7 use 12 and 13; the codes
     * -1, -2, -3, -4 and -5 share entries with '2', '8', '4', '6' and '5'.
     */
    private byte isKeyMapped(int keyCode) {
        switch (keyCode) {
            case -1:
            case '2':
                if (unlockedMoves[(byte) 1] == 1) {
                    return 1;
                }
                break;
            case -2:
            case '8':
                if (unlockedMoves[(byte) 7] == 1) {
                    return 1;
                }
                break;
            case -3:
            case '4':
                if (unlockedMoves[(byte) 3] == 1) {
                    return 1;
                }
                break;
            case -4:
            case '6':
                if (unlockedMoves[(byte) 5] == 1) {
                    return 1;
                }
                break;
            case 53:
            case -5:
                if (unlockedMoves[(byte) 4] == 1) {
                    return 1;
                }
                break;
            case -6:
                if (unlockedMoves[(byte) 12] == 1) {
                    return 1;
                }
                break;
            case -7:
                if (unlockedMoves[(byte) 13] == 1) {
                    return 1;
                }
                break;
            case '1':
                if (unlockedMoves[(byte) (0)] == 1) {
                    return 1;
                }
                break;
            case '3':
                if (unlockedMoves[(byte) (2)] == 1) {
                    return 1;
                }
                break;
            case '7':
                if (unlockedMoves[(byte) (6)] == 1) {
                    return 1;
                }
                break;
            case '9':
                if (unlockedMoves[(byte) (8)] == 1) {
                    return 1;
                }
                break;
            case '#':
                if (unlockedMoves[(byte) (11)] == 1) {
                    return 1;
                }
                break;
            case '*':
                if (unlockedMoves[(byte) (9)] == 1) {
                    return 1;
                }
                break;
            case '0':
                if (unlockedMoves[(byte) (10)] == 1) {
                    return 1;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * One health stock restores 30% of maxHealth (maxHealth 200 gives 60), and one rage stock
     * restores 90. This runs at loadStep step 13, so a later change to maxHealth is only picked up
     * on the next load.
     */
    public final void initRates() {
        healStep = (short) (player.maxHealth * 30 / 100);
        refillStep = (short) 90;
    }

    /**
     * Does the clean-up of loadStep steps 0 and 5 in one call: effect, particle and event lists,
     * text, enemies and their sprite caches.
     */
    public final void resetQueues() {
        app.hero.background = null;
        app.hero.foreground = null;

        eventQueue.removeAllElements();
        EffectManager.effects.removeAllElements();
        EffectManager.pool.removeAllElements();
        EffectManager.particles.removeAllElements();

        kind10Particles.removeAllElements();
        kind11Particles.removeAllElements();
        kind12Particles.removeAllElements();

        clearText();
        clearEnemies();
        clearQueues();
    }

    public final void clearText() {
        // The typewriter and the speech event both watch textActive, so clearing it is what lets
        // render finish a speech event.
        textActive = false;
        if (textChars != null) {
            textChars = null;
        }

        if (textColors != null) {
            textColors = null;
        }
    }

    private void clearEnemies() {
        // Drops the enemies array and its count; after this, any code that reads enemies before
        // hero.loadEnemies runs again (loadStep step 9) would find it null.
        for (int k = 0; k < enemyCount; k++) {
            enemies[k] = null;
        }
        enemies = null;
        enemyCount = 0;

        // Role entries 1 to 14 of Actor's per-role sprite tables and effect sprite slots 0, 3, 13
        // and 15 are released; role 0 and the other effect slots are kept.
        for (int k = 1; k < 15; k++) {
            Actor.coordsByRole[k] = null;
            Actor.framesByRole[k] = null;
        }

        app.effects.spriteCoords[0] = null;
        app.effects.spriteFrames[0] = null;

        app.effects.spriteCoords[13] = null;
        app.effects.spriteFrames[13] = null;

        app.effects.spriteCoords[15] = null;
        app.effects.spriteFrames[15] = null;

        app.effects.spriteCoords[3] = null;
        app.effects.spriteFrames[3] = null;
    }

    /**
     * Loads a stage in numbered steps. Steps 0, 5, 9, 13, 17 and 21 each do one part, and only
     * step 25 returns true; any other number does nothing and returns false. Step 13 reads stageId
     * for the map, and step 17 decides whether the script starts.
     */
    public final boolean loadStep(int step) {
        boolean done = false;
        switch (step) {
            case 0:
            // Every key is enabled first; a script that locks keys sets its own set in
            // runStoryStep.
            unlockMoves(-1);

            bubblePos[0] = 0;
            bubblePos[1] = 0;
            bubblePos[2] = 0;

            app.hero.background = null;
            app.hero.foreground = null;

            eventQueue.removeAllElements();
            EffectManager.effects.removeAllElements();
            EffectManager.pool.removeAllElements();
            EffectManager.particles.removeAllElements();

            kind10Particles.removeAllElements();
            kind11Particles.removeAllElements();
            kind12Particles.removeAllElements();
            break;
            case 5:
            clearText();
            clearEnemies();
            clearQueues();

            // A garbage-collection hint right after the stage's enemies, sprites and texts have
            // been dropped.
            System.gc();

            pendingInput = 0;

            app.popupTimer = (byte) 0;

            actionState = 0;
            hitTimer = 0;
            maxStance = 0;
            comboCount = 0;
            actionDone = 0;

            // Stages 0, 21 and 60 draw the two-part cutscene character, so it is placed at its
            // start position here, facing with playerPos[2] 1, and weapon 1 durability is set to
            // 20.
            if (stageId == 0) {
                playerPos[0] = 100;
                playerPos[1] = 220;
                playerPos[2] = 1;
                Actor.weaponDurability[1] = 20;
            } else if (stageId == 21) {
                playerPos[0] = 400;
                playerPos[1] = 220;
                playerPos[2] = 1;
                Actor.weaponDurability[1] = 20;
            } else if (stageId == 60) {
                playerPos[0] = 400;
                playerPos[1] = 220;
                playerPos[2] = 1;
                Actor.weaponDurability[1] = 20;
            }

            app.popupTimer = (byte) 0;
            break;
            case 9:
            app.hero.loadEnemies(stageId);
            break;
            case 13:
            app.map.loadMap(stageId);

            // Props are placed only the first time a stage is visited. Ids above 100 map to 1 to
            // 60 through ((stageId - 101) % 60) + 1, so 161 maps to 1, and the 61-entry
            // stageVisited array covers 0 to 60.
            if (stageVisited[(stageId > 100) ? ((stageId - 101) % 60) + 1 : stageId] == 0) {
                short baseStage = (short) ((stageId > 100) ? ((stageId - 101) % 60) + 1 : stageId);
                // Each row is prop type, x and y; 26 rows is the largest count used (base stage
                // 55).
                short list[][] = new short[26][3]; // type, x, y
                int count = 0;
                switch (baseStage) {
                    case 3:
                        count = 6;
                        list[0][0] = (short) 1;
                        list[0][1] = 100;
                        list[0][2] = 190;

                        list[1][0] = 1;
                        list[1][1] = 100;
                        list[1][2] = 210;

                        list[2][0] = 1;
                        list[2][1] = 480;
                        list[2][2] = 240;

                        list[3][0] = 2;
                        list[3][1] = 530;
                        list[3][2] = 240;

                        list[4][0] = 2;
                        list[4][1] = 580;
                        list[4][2] = 240;

                        list[5][0] = 1;
                        list[5][1] = 630;
                        list[5][2] = 240;

                        break;
                    case 4:
                        count = 13;
                        // Base stage 4 uses a rising and falling row: x goes up by 20 while y
                        // climbs 60 px, stays flat from x 160 to 360, and then comes back down;
                        // for example, entry 4 is at (160, 178).
                        list[0][0] = (short) 0;
                        list[0][1] = 60;
                        list[0][2] = 238;
                        list[1][0] = (short) 0;
                        list[1][1] = 60 + 20;
                        list[1][2] = 238 - 20;
                        list[2][0] = (short) 0;
                        list[2][1] = 60 + 20 * 2;
                        list[2][2] = 238 - 20 * 2;
                        list[3][0] = (short) 0;
                        list[3][1] = 60 + 20 * 3;
                        list[3][2] = 238 - 20 * 3;
                        list[4][0] = (short) 0;
                        list[4][1] = 60 + 20 * 5;
                        list[4][2] = 238 - 20 * 3;
                        list[5][0] = (short) 0;
                        list[5][1] = 60 + 20 * 7;
                        list[5][2] = 238 - 20 * 3;
                        list[6][0] = (short) 0;
                        list[6][1] = 60 + 20 * 9;
                        list[6][2] = 238 - 20 * 3;
                        list[7][0] = (short) 0;
                        list[7][1] = 60 + 20 * 11;
                        list[7][2] = 238 - 20 * 3;
                        list[8][0] = (short) 0;
                        list[8][1] = 60 + 20 * 13;
                        list[8][2] = 238 - 20 * 3;
                        list[9][0] = (short) 0;
                        list[9][1] = 60 + 20 * 15;
                        list[9][2] = 238 - 20 * 3;
                        list[10][0] = (short) 0;
                        list[10][1] = 60 + 20 * 16;
                        list[10][2] = 238 - 20 * 2;
                        list[11][0] = (short) 0;
                        list[11][1] = 60 + 20 * 17;
                        list[11][2] = 238 - 20;
                        list[12][0] = (short) 0;
                        list[12][1] = 60 + 20 * 18;
                        list[12][2] = 238;
                        break;
                    case 5:
                        count = 2;
                        list[0][0] = (short) 0;
                        // These expressions are fixed offsets: 80 + 2 * 135 = 350 and 238 - 38 =
                        // 200.
                        list[0][1] = 80 + 2 * 135;
                        list[0][2] = 238 - 38;
                        list[1][0] = (short) 2;
                        list[1][1] = 430;
                        list[1][2] = 238 - 38;
                        break;
                    case 6:
                        count = 1;
                        list[0][0] = (short) 2;
                        list[0][1] = 80 + 4 * 135;
                        list[0][2] = 238 - 38;
                        break;
                    case 11:
                        count = 12;
                        list[0][0] = (short) 1;
                        list[0][1] = 108;
                        list[0][2] = 215;

                        list[1][0] = (short) 2;
                        list[1][1] = 108 + 40;
                        list[1][2] = 215;

                        list[2][0] = (short) 1;
                        list[2][1] = 78;
                        list[2][2] = 260;

                        list[3][0] = (short) 2;
                        list[3][1] = 78 + 40;
                        list[3][2] = 260;

                        list[4][0] = (short) 1;
                        list[4][1] = 390;
                        list[4][2] = 200;

                        list[5][0] = (short) 2;
                        list[5][1] = 390 + 40;
                        list[5][2] = 200 - 5;

                        list[6][0] = (short) 2;
                        list[6][1] = 390;
                        list[6][2] = 200 + 20;

                        list[7][0] = (short) 1;
                        list[7][1] = 390 + 40;
                        list[7][2] = 200 + 20 - 5;

                        list[8][0] = (short) 1;
                        list[8][1] = 390;
                        list[8][2] = 200 + 20 + 20;

                        list[9][0] = (short) 2;
                        list[9][1] = 390 + 40;
                        list[9][2] = 200 + 20 + 20 - 5;

                        list[10][0] = (short) 2;
                        list[10][1] = 390;
                        list[10][2] = 200 + 20 + 20 + 20;

                        list[11][0] = (short) 1;
                        list[11][1] = 390 + 40;
                        list[11][2] = 200 + 20 + 20 + 20 - 5;
                        break;
                    case 12:
                        count = 1;
                        list[0][0] = (short) 1;
                        list[0][1] = 130;
                        list[0][2] = 195;
                        break;
                    case 17:
                        count = 23;
                        list[0][0] = (short) 0;
                        list[0][1] = 150;
                        list[0][2] = 180;

                        list[1][0] = (short) 0;
                        list[1][1] = 190;
                        list[1][2] = 180;

                        list[2][0] = (short) 0;
                        list[2][1] = 230;
                        list[2][2] = 180;

                        list[3][0] = (short) 0;
                        list[3][1] = 270;
                        list[3][2] = 180;

                        list[4][0] = (short) 0;
                        list[4][1] = 150;
                        list[4][2] = 210;

                        list[5][0] = (short) 0;
                        list[5][1] = 150;
                        list[5][2] = 240;

                        list[6][0] = (short) 0;
                        list[6][1] = 150;
                        list[6][2] = 270;

                        list[7][0] = (short) 0;
                        list[7][1] = 270;
                        list[7][2] = 210;

                        list[8][0] = (short) 0;
                        list[8][1] = 270;
                        list[8][2] = 240;

                        list[9][0] = (short) 0;
                        list[9][1] = 270;
                        list[9][2] = 270;

                        list[10][0] = (short) 0;
                        list[10][1] = 490;
                        list[10][2] = 180;

                        list[11][0] = (short) 0;
                        list[11][1] = 530;
                        list[11][2] = 180;

                        list[12][0] = (short) 0;
                        list[12][1] = 570;
                        list[12][2] = 180;

                        list[13][0] = (short) 0;
                        list[13][1] = 610;
                        list[13][2] = 180;

                        list[14][0] = (short) 0;
                        list[14][1] = 610;
                        list[14][2] = 210;

                        list[15][0] = (short) 0;
                        list[15][1] = 490;
                        list[15][2] = 240;

                        list[16][0] = (short) 0;
                        list[16][1] = 530;
                        list[16][2] = 240;

                        list[17][0] = (short) 0;
                        list[17][1] = 570;
                        list[17][2] = 240;

                        list[18][0] = (short) 0;
                        list[18][1] = 610;
                        list[18][2] = 240;

                        list[19][0] = (short) 0;
                        list[19][1] = 490;
                        list[19][2] = 270;

                        list[20][0] = (short) 0;
                        list[20][1] = 530;
                        list[20][2] = 270;

                        list[21][0] = (short) 0;
                        list[21][1] = 570;
                        list[21][2] = 270;

                        list[22][0] = (short) 0;
                        list[22][1] = 610;
                        list[22][2] = 270;
                        break;
                    case 20:
                        count = 8;
                        list[0][0] = (short) 1;
                        list[0][1] = 150;
                        list[0][2] = 180;
                        list[1][0] = (short) 1;
                        list[1][1] = 150;
                        list[1][2] = 210;
                        list[2][0] = (short) 1;
                        list[2][1] = 150;
                        list[2][2] = 240;
                        list[3][0] = (short) 1;
                        list[3][1] = 150;
                        list[3][2] = 270;

                        list[4][0] = (short) 2;
                        list[4][1] = 340;
                        list[4][2] = 180;
                        list[5][0] = (short) 2;
                        list[5][1] = 340;
                        list[5][2] = 210;
                        list[6][0] = (short) 2;
                        list[6][1] = 340;
                        list[6][2] = 240;
                        list[7][0] = (short) 2;
                        list[7][1] = 340;
                        list[7][2] = 270;
                        break;
                    case 30:
                        count = 4;
                        list[0][0] = (short) 1;
                        list[0][1] = 600;
                        list[0][2] = 320 - 85;

                        list[1][0] = (short) 2;
                        list[1][1] = 630;
                        list[1][2] = 320 - 60;

                        list[2][0] = (short) 1;
                        list[2][1] = 685;
                        list[2][2] = 320 - 60;

                        list[3][0] = (short) 2;
                        list[3][1] = 710;
                        list[3][2] = 320 - 85;
                        break;
                    case 31:
                        count = 8;
                        list[0][0] = (short) 2;
                        list[0][1] = 136;
                        list[0][2] = 200;
                        list[1][0] = (short) 1;
                        list[1][1] = 136;
                        list[1][2] = 225;
                        list[2][0] = (short) 2;
                        list[2][1] = 136;
                        list[2][2] = 250;
                        list[3][0] = (short) 1;
                        list[3][1] = 136;
                        list[3][2] = 275;

                        list[4][0] = (short) 1;
                        list[4][1] = 220;
                        list[4][2] = 225;
                        list[5][0] = (short) 2;
                        list[5][1] = 280;
                        list[5][2] = 250;
                        list[6][0] = (short) 1;
                        list[6][1] = 320;
                        list[6][2] = 250;
                        list[7][0] = (short) 2;
                        list[7][1] = 350;
                        list[7][2] = 215;
                        break;
                    case 39:
                        count = 12;
                        list[0][0] = (short) 0;
                        list[0][1] = 140;
                        list[0][2] = 215;

                        list[1][0] = (short) 0;
                        list[1][1] = 170;
                        list[1][2] = 215;

                        list[2][0] = (short) 0;
                        list[2][1] = 200;
                        list[2][2] = 215;

                        list[3][0] = (short) 0;
                        list[3][1] = 230;
                        list[3][2] = 215;

                        list[4][0] = (short) 0;
                        list[4][1] = 260;
                        list[4][2] = 215;

                        list[5][0] = (short) 0;
                        list[5][1] = 290;
                        list[5][2] = 215;

                        list[6][0] = (short) 0;
                        list[6][1] = 220;
                        list[6][2] = 215;

                        list[7][0] = (short) 0;
                        list[7][1] = 350;
                        list[7][2] = 215;

                        list[8][0] = (short) 0;
                        list[8][1] = 380;
                        list[8][2] = 215;

                        list[9][0] = (short) 0;
                        list[9][1] = 410;
                        list[9][2] = 215;

                        list[10][0] = (short) 0;
                        list[10][1] = 440;
                        list[10][2] = 215;

                        list[11][0] = (short) 0;
                        list[11][1] = 580;
                        list[11][2] = 215;
                        break;
                    case 44:
                        count = 12;
                        list[0][0] = (short) 1;
                        list[0][1] = 100;
                        list[0][2] = 220;

                        list[1][0] = (short) 1;
                        list[1][1] = 130;
                        list[1][2] = 240;

                        list[2][0] = (short) 1;
                        list[2][1] = 160;
                        list[2][2] = 220;

                        list[3][0] = (short) 1;
                        list[3][1] = 190;
                        list[3][2] = 200;

                        list[4][0] = (short) 1;
                        list[4][1] = 220;
                        list[4][2] = 180;

                        list[5][0] = (short) 0;
                        list[5][1] = 245;
                        list[5][2] = 195;

                        list[6][0] = (short) 1;
                        list[6][1] = 270;
                        list[6][2] = 210;

                        list[7][0] = (short) 1;
                        list[7][1] = 295;
                        list[7][2] = 225;

                        list[8][0] = (short) 1;
                        list[8][1] = 320;
                        list[8][2] = 210;

                        list[9][0] = (short) 1;
                        list[9][1] = 345;
                        list[9][2] = 195;

                        list[10][0] = (short) 1;
                        list[10][1] = 370;
                        list[10][2] = 180;

                        list[11][0] = (short) 1;
                        list[11][1] = 395;
                        list[11][2] = 195;
                        break;
                    case 50:
                        count = 14;
                        list[0][0] = (short) 0;
                        list[0][1] = 80;
                        list[0][2] = 215;

                        list[1][0] = (short) 0;
                        list[1][1] = 110;
                        list[1][2] = 215;

                        list[2][0] = (short) 0;
                        list[2][1] = 140;
                        list[2][2] = 215;

                        list[3][0] = (short) 0;
                        list[3][1] = 170;
                        list[3][2] = 215;

                        list[4][0] = (short) 0;
                        list[4][1] = 200;
                        list[4][2] = 195;

                        list[5][0] = (short) 0;
                        list[5][1] = 200;
                        list[5][2] = 215;

                        list[6][0] = (short) 0;
                        list[6][1] = 200;
                        list[6][2] = 235;

                        list[7][0] = (short) 0;
                        list[7][1] = 230;
                        list[7][2] = 215;

                        list[8][0] = (short) 0;
                        list[8][1] = 260;
                        list[8][2] = 195;

                        list[9][0] = (short) 0;
                        list[9][1] = 260;
                        list[9][2] = 215;

                        list[10][0] = (short) 0;
                        list[10][1] = 260;
                        list[10][2] = 235;

                        list[11][0] = (short) 0;
                        list[11][1] = 290;
                        list[11][2] = 215;

                        list[12][0] = (short) 0;
                        list[12][1] = 320;
                        list[12][2] = 215;

                        list[13][0] = (short) 0;
                        list[13][1] = 350;
                        list[13][2] = 215;
                        break;
                    case 55:
                        count = 26;
                        list[0][0] = (short) 0;
                        list[0][1] = 100;
                        list[0][2] = 180;

                        list[1][0] = (short) 0;
                        list[1][1] = 130;
                        list[1][2] = 180;

                        list[2][0] = (short) 0;
                        list[2][1] = 160;
                        list[2][2] = 180;

                        list[3][0] = (short) 0;
                        list[3][1] = 190;
                        list[3][2] = 180;

                        list[4][0] = (short) 0;
                        list[4][1] = 100;
                        list[4][2] = 210;

                        list[5][0] = (short) 0;
                        list[5][1] = 100;
                        list[5][2] = 240;

                        list[6][0] = (short) 0;
                        list[6][1] = 100;
                        list[6][2] = 270;

                        list[7][0] = (short) 0;
                        list[7][1] = 190;
                        list[7][2] = 210;

                        list[8][0] = (short) 0;
                        list[8][1] = 190;
                        list[8][2] = 240;

                        list[9][0] = (short) 0;
                        list[9][1] = 190;
                        list[9][2] = 270;

                        list[10][0] = (short) 0;
                        list[10][1] = 220;
                        list[10][2] = 270;

                        list[11][0] = (short) 0;
                        list[11][1] = 250;
                        list[11][2] = 270;

                        list[12][0] = (short) 0;
                        list[12][1] = 280;
                        list[12][2] = 270;

                        list[13][0] = (short) 0;
                        list[13][1] = 280;
                        list[13][2] = 240;

                        list[14][0] = (short) 0;
                        list[14][1] = 280;
                        list[14][2] = 210;

                        list[15][0] = (short) 0;
                        list[15][1] = 280;
                        list[15][2] = 180;

                        list[16][0] = (short) 0;
                        list[16][1] = 355;
                        list[16][2] = 180;

                        list[17][0] = (short) 0;
                        list[17][1] = 385;
                        list[17][2] = 180;

                        list[18][0] = (short) 0;
                        list[18][1] = 415;
                        list[18][2] = 180;

                        list[19][0] = (short) 0;
                        list[19][1] = 355;
                        list[19][2] = 210;

                        list[20][0] = (short) 0;
                        list[20][1] = 385;
                        list[20][2] = 210;

                        list[21][0] = (short) 0;
                        list[21][1] = 415;
                        list[21][2] = 210;

                        list[22][0] = (short) 0;
                        list[22][1] = 355;
                        list[22][2] = 240;

                        list[23][0] = (short) 0;
                        list[23][1] = 355;
                        list[23][2] = 270;

                        list[24][0] = (short) 0;
                        list[24][1] = 385;
                        list[24][2] = 270;

                        list[25][0] = (short) 0;
                        list[25][1] = 415;
                        list[25][2] = 270;

                        break;
                    case 59:
                        count = 4;
                        list[0][0] = (short) 1;
                        list[0][1] = 140;
                        list[0][2] = 200;
                        list[1][0] = (short) 1;
                        list[1][1] = 180;
                        list[1][2] = 200;
                        list[2][0] = (short) 1;
                        list[2][1] = 220;
                        list[2][2] = 200;
                        list[3][0] = (short) 1;
                        list[3][1] = 300;
                        list[3][2] = 200;
                        break;
                    default:
                    count = 0;
                }
                // Types 0, 1 and 2 become effects 26, 27 and 28 at (x, y), with y passed again as
                // the last argument; any other type is left out.
                for (int k = 0; k < count; k++) {
                    switch (list[k][0]) {
                        case 0: {
                            EffectManager.addEffect((short) 26, list[k][1], list[k][2], (short) 0, (short) 0, list[k][2]);
                            break;
                        }
                        case 1: {
                            EffectManager.addEffect((short) 27, list[k][1], list[k][2], (short) 0, (short) 0, list[k][2]);
                            break;
                        }
                        case 2: {
                            EffectManager.addEffect((short) 28, list[k][1], list[k][2], (short) 0, (short) 0, list[k][2]);
                            break;
                        }
                    }
                }
                stageVisited[(stageId > 100) ? ((stageId - 101) % 60) + 1 : stageId] = 1;
            }
            // Heal and refill amounts are worked out after the map loads, from the player's
            // current maxHealth.
            initRates();
            break;
            case 17:
            // Stages with a script start with dialogOpen and inputLocked set, so the first render
            // runs story step 0 at once; every other stage starts with the player in control.
            if (stageId == 0 || stageId == 4 || stageId == 5 || stageId == 6 || stageId == 12 || stageId == 13 || stageId == 17 || stageId == 21 || stageId == 22 || stageId == 32 || stageId == 33 || stageId == 45 || stageId == 46 || stageId == 60) {
                dialogOpen = true;
                inputLocked = true;
            } else {
                dialogOpen = false;
                inputLocked = false;
            }
            // Stages 13 and 22 always start on foot, with the player's width set back to 48.
            if (stageId == 22 || stageId == 13) {
                onBike = false;
                player.width = 48;
            }
            storyStep = 0;
            break;
            case 21:
            // Puts the player at the map's start position, facing right, idle in state 1, with
            // movement, timers, hit count and step cleared.
            player.posX = app.map.startPos[0];
            player.posY = app.map.startPos[1];
            player.facing = 0;
            player.facingLeft = false;
            player.state = 1;
            player.targetX = 0;
            player.targetY = 0;
            player.stateTimer = 0;
            player.hitCount = 0;
            player.step = 0;
            break;
            case 25:
            done = true;
            break;
        }
        return done;
    }

    /**
     * Advances one frame of game logic. A freeze only counts down. A prompt or typewriter text
     * only runs the prompt. Otherwise hit-stop, combo decay, the player and enemies are updated,
     * and then the timers, HUD drains and automatic stock use follow.
     */
    public final void updateFrame(Graphics graphics) {
        pendingInput = 0;

        // In stage 0 health and rage are filled to the maximum every frame, so the player cannot
        // lose there.
        if (stageId == 0) {
            player.health = player.maxHealth;
            player.rage = player.maxRage;
        }
        Actor.hitThisFrame = false;
        // Clamping kills keeps the exit check's equality reachable even if more kills are counted
        // than enemyTotal.
        Actor.kills = Math.min(Actor.kills, enemyTotal);

        if (this.transitionTimer == 0) {
            if (hitTimer != 0 || textActive) {
                // Rows come in pairs per stance, in the order up, down, left, right; even ticks
                // use row stance * 2 + 1 and odd ticks use stance * 2, so stance 2 switches
                // between rows 5 and 4.
                short frames[][] = {
                    {
                        10, 9, 10, 8
                    }, // 0 aB
                    {
                        28, 0, 10, 8
                    }, // 0 dB
                    {
                        0, 9, 10, 8
                    }, // 1 aT
                    {
                        18, 0, 10, 8
                    }, // 1 dT
                    {
                        9, 0, 9, 9
                    }, // 2 aB
                    {
                        29, 9, 9, 9
                    }, // 2 dB
                    {
                        0, 0, 9, 9
                    }, // 3 dT
                    {
                        20, 9, 9, 9
                    } // 3 aT
                };

                int promptX = player.posX;
                // The prompt is drawn 8 px above the player's head: posY - height - 8.
                int promptY = player.posY - player.height - 8;

                // During stage 0 steps 35 to 38 any prompt is cancelled at once, so the weapon
                // lesson cannot be interrupted.
                if (storyStep >= 35 && storyStep <= 38 && stageId == 0) {
                    hitTimer = 0;
                    comboCount = 0;
                    hitTimer = 0;
                    actionState = 0;
                    actionDone = 0;
                }
                if (hitTimer > 2) {
                    if ((GameCanvas.tick % 2) == 0) {
                        byte row = (byte) ((stance << 1) + 1);
                        Collision.drawRegion(82, promptX, promptY, 0, 0, 42, 23, 36, (byte) 0, 1000);
                        Collision.drawRegion(83, promptX + 16, promptY - 12, frames[row][0], frames[row][1], frames[row][2], frames[row][3], 36, (byte) 0, 1000);
                    } else {
                        byte row = (byte) (stance << 1);
                        Collision.drawRegion(82, promptX, promptY, 0, 23, 42, 26, 36, (byte) 0, 1000);
                        Collision.drawRegion(83, promptX + 16, promptY - 14, frames[row][0], frames[row][1], frames[row][2], frames[row][3], 36, (byte) 0, 1000);
                    }

                    if (storyStep == 22) {
                        if ((GameCanvas.tick % 3) != 0) {
                            Collision.drawText((byte) 4, "Нажмите стрелку", Collision.cameraX + 56, Collision.cameraY + 320 - 54, 20, 0x0, 1000);
                            Collision.drawText((byte) 4, "Нажмите стрелку", Collision.cameraX + 56 - 1, Collision.cameraY + 320 - 54 - 1, 20, 0xffff00, 1000);
                        }
                    }
                    if (storyStep == 17) {
                        if ((GameCanvas.tick % 3) != 0) {
                            Collision.drawText((byte) 4, "Нажмите стрелку", Collision.cameraX + 56, Collision.cameraY + 320 - 54, 20, 0x0, 1000);
                            Collision.drawText((byte) 4, "Нажмите стрелку", Collision.cameraX + 56 - 1, Collision.cameraY + 320 - 54 - 1, 20, 0xffff00, 1000);
                        }
                    }
                }
                if (hitTimer > 0) {
                    // In stage 0 steps 19 to 27 the prompt does not count down, so it waits for
                    // the player's input; everywhere else it runs out on its own.
                    if (!(stageId == 0 && (storyStep == 19 || storyStep == 20 || storyStep == 21 || storyStep == 22 || storyStep == 23 || storyStep == 24 || storyStep == 25 || storyStep == 26 || storyStep == 27))) {
                        hitTimer--;
                    }
                }

                // When the prompt runs out the combo count, action state and done flag go back to
                // zero, so a missed prompt gives nothing.
                if (hitTimer == 0) {
                    comboCount = 0;
                    hitTimer = 0;
                    actionState = 0;
                    actionDone = 0;
                }
            } else {
                // Hit-stop: while pauseFrames is above zero the whole rest of the frame is
                // skipped, including the block, direction and dodge timers below.
                if (app.hero.pauseFrames > 0) {
                    app.hero.pauseFrames--;
                    return;
                }
                if (PayPointMenu.active) {
                    player.rage = (short) Math.min(player.rage, player.maxRage);
                }
                // The combo meter drops back to 0 once comboTimer reaches 0; after a hit below 100
                // this takes 25 frames without another hit.
                if (comboMeter > 0) {
                    if (comboTimer == 0) {
                        comboMeter = 0;
                    } else if (comboTimer > 0) {
                        comboTimer--;
                    }
                }
                player.render(graphics);
                // In state 14 enemies are not updated, which keeps them still while the player is
                // in the state-14 animation.
                if (player.state != 14) {
                    app.hero.updateEnemies(graphics);
                }
                // In stage 45, once enemies[0] has no health left, every other active enemy of
                // kind 1 to 8 with health left is killed at the same moment.
                if (stageId == 45 && enemies[0].health <= 0) {
                    for (int i = 1; i < enemies.length; i++) {
                        if (enemies[i].kind > 0 && enemies[i].kind < 9 && enemies[i].state != 0 && enemies[i].health > 0) {
                            enemies[i].health = 0;
                            enemies[i].setState((byte) 13);
                        }
                    }
                }
            }

            // A block lasts blockTimer frames; when it runs out the player goes back from state 3
            // to idle, unless something else has already changed the state.
            if (blockState == 1) {
                if (blockTimer > 0) {
                    blockTimer--;
                } else {
                    blockState = 0;
                    blockTimer = 0;
                    if (player.state == 3) {
                        player.setState((byte) 1);
                    }
                }
            }

            // lastDirection is the double-tap window that handleKey opens with directionTimer 4;
            // it closes after the timer has counted down to 0.
            if (lastDirection != 0) {
                if (directionTimer > 0) {
                    directionTimer--;
                } else {
                    lastDirection = 0;
                }
            }

            // The displayed bars only move down toward the real values, by 2 per frame; an
            // increase is not followed here.
            if (healthBar > player.health) {
                healthBar -= 2;
                if (healthBar < player.health) {
                    healthBar = player.health;
                }
            }
            if (rageBar > player.rage) {
                rageBar -= 2;
                if (rageBar < player.rage) {
                    rageBar = player.rage;
                }
            }

            // canDodge starts false, but the cooldown starts at 0, so it becomes true on the first
            // frame that reaches this point.
            if (!canDodge) {
                if (dodgeCooldown > 0) {
                    dodgeCooldown--;
                } else {
                    canDodge = true;
                }
            }

            if (!onBike) {
                // Below half health on foot, stocks are spent automatically. With none left,
                // screen 5 is shown once (retreatFlag) when PayPointMenu.locked is set and the
                // player is not in state 13. Otherwise a player whose health has gone below 0 is
                // put into state 13 with the popup timer started.
                if (player.health < (player.maxHealth * 50 / 100)) {
                    if (retreatFlag == 0 && energyLeft == 0 && player.state != 13 && PayPointMenu.locked) {
                        retreatFlag = 1;
                        GameCanvas.screenId = 5;
                        return;
                    } else if (energyLeft > 0) {
                        // Stocks are spent one at a time until health is full or none are left.
                        // With maxHealth 200 (a 60 step) and health 90, two stocks give 150 and
                        // then 200.
                        while (player.health < player.maxHealth && energyLeft > 0) {
                            energyLeft--;
                            player.health += healStep;
                            player.health = (short) Math.min(player.maxHealth, player.health);
                        }
                        EffectManager.addEffect((short) 29, (short) (player.posX - Collision.cameraX - 20), (short) (player.posY - 35 - Collision.cameraY), (short) 0, (short) 3, (short) player.posY);
                    } else if (player.health < 0) {
                        if (app.popupTimer == 0 && energyLeft == 0) {
                            player.setState((byte) 13);
                            app.popupTimer = 1;
                        }
                    }
                }

                // Rage at or below 210 is handled the same way with energyRight and 90 per stock,
                // and screen 6 is shown once unless PayPointMenu.active is set. With maxRage 300
                // and rage 200, two stocks give 290 and then 300.
                if (player.rage <= 210) {
                    if (alarmFlag == 0 && energyRight == 0) {
                        alarmFlag = 1;
                        if (!PayPointMenu.active) {
                            GameCanvas.setScreen((byte) 6);
                        }
                    } else if (energyRight > 0) {
                        while (player.rage < player.maxRage && energyRight > 0) {
                            energyRight--;
                            player.rage += refillStep;
                            player.rage = (short) Math.min(player.maxRage, player.rage);
                        }
                        EffectManager.addEffect((short) 29, (short) (player.posX - Collision.cameraX - 20), (short) (player.posY - 35 - Collision.cameraY), (short) 0, (short) 4, (short) player.posY);
                    }
                }
            }
        } else {
            // While the freeze counter runs, nothing else in the frame is updated.
            this.transitionTimer--;
        }

    }

    /**
     * Sets which keys handleKey accepts while the script runs. -1 enables all 14; any other code
     * clears every entry and enables only its own. The codes are ASCII ('1' is 49, '*' is 42, '0'
     * is 48, '#' is 35) or the negative codes that isKeyMapped pairs with them.
     */
    private void unlockMoves(int keyCode) {
        if (keyCode == -1) {
            for (int i = 0; i < 14; i++) {
                unlockedMoves[i] = 1;
            }
        } else {
            for (int i = 0; i < 14; i++) {
                unlockedMoves[i] = 0;
            }
            switch (keyCode) {
                case 49:
                    unlockedMoves[(byte) (0)] = 1;
                    break;
                case 50:
                case -1:
                    unlockedMoves[(byte) (1)] = 1;
                    break;
                case 51:
                    unlockedMoves[(byte) (2)] = 1;
                    break;
                case 52:
                case -3:
                    unlockedMoves[(byte) (3)] = 1;
                    break;
                case 53:
                case -5:
                    unlockedMoves[(byte) (4)] = 1;
                    break;
                case 54:
                case -4:
                    unlockedMoves[(byte) (5)] = 1;
                    break;
                case 55:
                    unlockedMoves[(byte) (6)] = 1;
                    break;
                case 56:
                case -2:
                    unlockedMoves[(byte) (7)] = 1;
                    break;
                case 57:
                    unlockedMoves[(byte) (8)] = 1;
                    break;
                case 42:
                    unlockedMoves[(byte) (9)] = 1;
                    break;
                case 48:
                    unlockedMoves[(byte) (10)] = 1;
                    break;
                case 35:
                    unlockedMoves[(byte) (11)] = 1;
                    break;
                case -6:
                    unlockedMoves[(byte) (12)] = 1;
                    break;
                case -7:
                    unlockedMoves[(byte) (13)] = 1;
                    break;
            }
        }
    }

    public final void handleKey(int keyCode) {
        // '*' (42) moves app.mapIndex through 0 to 24 on every press, before any of the other
        // checks.
        if (42 == keyCode) {
            app.mapIndex++;
            app.mapIndex %= 25;
        }
        // In stage 0 after step 57 the fire key does nothing while the player is in control.
        if (stageId == 0 && storyStep > 57 && (keyCode == 53 || keyCode == -5) && !inputLocked) {
            return;
        }
        if (player.state == 14) {
            return;
        }
        // A pending choice is confirmed with fire: 1 opens screen 14, 2 opens screen 13 (or shows
        // a message while PayPointMenu.sending is set), 3 opens screen 12, and 42 advances
        // mapIndex and then carries on with normal handling.
        if (pendingInput != 0 && (keyCode == -5 || keyCode == 53)) {
            switch (pendingInput) {
                case 1:
                GameCanvas.prevScreenId = 26;
                GameCanvas.screenId = 14;
                return;

                case 2:
                if (!PayPointMenu.sending) {
                    GameCanvas.prevScreenId = 26;
                    GameCanvas.screenId = 13;
                } else {
                    app.showMessage("Куплено");
                }
                return;

                case 3:
                GameCanvas.screenId = 12;
                return;

                case 42:
                app.mapIndex++;
                app.mapIndex %= 25;
                break;
            }
        }
        if (stageId == 0) {
            if (keyCode == 55) {
                return;
            }
        }

        if (!inputLocked) {
            if (app.popupTimer > 0) {
                return;
            }
            // On foot, a player in state 13 or 11 ignores every key.
            if (!onBike && (player.state == 13 || player.state == 11)) {
                return;
            }
            if (isKeyMapped(keyCode) == 0) {
                return;
            }
            // Key '7' starts the bike (state 14) when already on it. On foot with
            // PayPointMenu.failed set, it saves and opens screen 14 once Actor.counter has run
            // out, and otherwise starts state 14; without the flag it opens screen 14.
            if (keyCode == 55) {
                if (onBike) {
                    if (player.state != 14) {
                        player.setState((byte) 14);
                        player.step = 0;
                    }
                } else {
                    if (PayPointMenu.failed) {
                        if (Actor.counter <= 0) {
                            PayPointMenu.failed = false;
                            try {
                                app.saveGame();
                            } catch (Exception e) {
                            }
                            GameCanvas.prevScreenId = 26;
                            GameCanvas.screenId = 14;
                            return;
                        }
                        if (player.state != 14) {
                            player.setState((byte) 14);
                        }
                    } else {
                        GameCanvas.prevScreenId = 26;
                        GameCanvas.screenId = 14;
                    }
                }
                return;
            }

            // The soft keys open screen 27 or screen 17 (frame 3, selection 0); in stage 0 they
            // only show a message.
            if (keyCode == -6) {
                if (stageId == 0) {
                    app.showMessage("Назад в меню");
                    return;
                }
                GameCanvas.setScreen((byte) 27);
                return;
            } else if (keyCode == -7) {
                if (stageId == 0) {
                    app.showMessage("Обучение с в меню Свойства");
                    return;
                }
                GameCanvas.setScreen((byte) 17);
                GameCanvas.frame = 3;
                app.selection = 0;
                return;
            }

            // On the bike, direction keys walk, and the key that matches the prompt's stance
            // finishes it: actionState 1 plays state 6 for free, and the rage finisher (state 4)
            // costs 80, with screen 6 shown when short unless PayPointMenu.active is set. Right
            // accepts only actionState 3 and left only 2.
            if (onBike) {
                switch (keyCode) {
                    case -4:
                    case 54:
                    if (actionState == 0) {
                        if (lastDirection == 1 && !onBike) {
                            if (lastDirection == 1 && !onBike) {
                                player.setState((byte) 10);
                            }
                        } else {
                            if (player.facing == 0) {
                                lastDirection = 1;
                                directionTimer = (byte) 4;
                            }
                            player.facingLeft = false;
                            player.setState((byte) 2);
                            player.targetX = 10;
                            player.targetY = 0;
                        }
                    }
                    if (stance == 3) {
                        if (actionState == 1) {
                            actionState = 0;
                            hitTimer = 0;
                            actionDone = 1;
                            player.setState((byte) 6);
                        }
                        if (actionState == 3) {
                            if (player.rage >= 80) {
                                actionState = 0;
                                hitTimer = 0;
                                player.setState((byte) 4);
                                player.rage -= 80;
                                actionDone = 1;

                            } else if (!PayPointMenu.active) {
                                GameCanvas.setScreen((byte) 6);
                            }
                        }
                    }
                    break;
                    case -3:
                    case 52:
                    if (actionState == 0) {
                        if (lastDirection == -1 && !onBike) {
                            if (lastDirection == -1 && !onBike) {
                                player.setState((byte) 10);
                            }
                        } else {
                            if (player.facing == 1) {
                                lastDirection = -1;
                                directionTimer = (byte) 4;
                            }
                            player.facingLeft = true;
                            player.setState((byte) 2);
                            player.targetX = -10;
                            player.targetY = 0;
                        }
                    }
                    if (stance == 2) {
                        if (actionState == 1) {
                            actionState = 0;
                            hitTimer = 0;
                            actionDone = 1;
                            player.setState((byte) 6);
                        }
                        if (actionState == 2) {
                            if (player.rage >= 80) {
                                actionState = 0;
                                hitTimer = 0;
                                player.setState((byte) 4);
                                player.rage -= 80;
                                actionDone = 1;

                            } else if (!PayPointMenu.active) {
                                GameCanvas.setScreen((byte) 6);
                            }
                        }
                    }
                    break;
                    case -2:
                    case 56:
                    if (actionState == 0) {
                        player.setState((byte) 2);
                        player.targetX = 0;
                        player.targetY = 10;
                    }
                    if (stance == 1) {
                        if (actionState == 1) {
                            actionState = 0;
                            hitTimer = 0;
                            actionDone = 1;
                            player.setState((byte) 6);
                        }
                        if (actionState == 2 || actionState == 3) {
                            if (player.rage >= 80) {
                                actionState = 0;
                                hitTimer = 0;
                                player.setState((byte) 4);
                                player.rage -= 80;
                                actionDone = 1;

                            } else if (!PayPointMenu.active) {
                                GameCanvas.setScreen((byte) 6);
                            }
                        }
                    }
                    break;
                    case -1:
                    case 50:
                    if (actionState == 0) {
                        player.setState((byte) 2);
                        player.targetX = 0;
                        player.targetY = -10;
                    }

                    if (stance == 0) {
                        if (actionState == 1) {
                            actionState = 0;
                            hitTimer = 0;
                            actionDone = 1;
                            player.setState((byte) 6);
                        }
                        if (actionState == 2 || actionState == 3) {
                            if (player.rage >= 80) {
                                actionState = 0;
                                hitTimer = 0;
                                player.setState((byte) 4);
                                player.rage -= 80;
                                actionDone = 1;

                            } else if (!PayPointMenu.active) {
                                GameCanvas.setScreen((byte) 6);
                            }
                        }
                    }
                    break;
                }
            } else {
                // While an attack is running the player's state limits the keys: in state 4 only
                // the facing changes, states 5 to 7 and 10 ignore keys, and state 9 allows
                // vertical walking and the three specials.
                switch (player.state) {
                    case 4:
                    switch (keyCode) {
                        case -4:
                        case 54:
                        player.facingLeft = false;
                        break;
                        case -3:
                        case 52:
                        player.facingLeft = true;
                        return;
                        default:
                        break;
                    }
                    return;

                    case 5:
                    case 6:
                    case 7:
                    return;

                    case 9:
                    switch (keyCode) {
                        case -2:
                        case 56:
                        player.setState((byte) 2);
                        player.targetX = 0;
                        player.targetY = 10;
                        return;
                        case -1:
                        case 50:
                        player.setState((byte) 2);
                        player.targetX = 0;
                        player.targetY = -10;
                        return;
                        case 35:
                        if (actionState == 0) {
                            if (player.rage < 160) {
                                if (!PayPointMenu.active) {
                                    GameCanvas.setScreen((byte) 6);
                                }
                                return;
                            }
                            transitionTimer = 10;
                            EffectManager.addEffect((short) 22, (short) (player.posX - 7 + (player.facing > 0 ? 32 : 30)), (short) (player.posY - 40), (short) 0, (short) player.facing, (short) 1000);
                            player.setState((byte) 7);
                            player.rage -= 160;
                        }
                        break;
                        case 42:
                        if (actionState == 0) {
                            if (player.rage >= 30) {
                                player.rage -= 30;
                                player.setState((byte) 6);
                            } else {
                                if (!PayPointMenu.active) {
                                    GameCanvas.setScreen((byte) 6);
                                }
                            }
                        }
                        break;
                        case 48:
                        if (actionState == 0) {
                            if (player.rage >= 80) {
                                player.frame = 1;
                                player.drawX = (short) player.posX;
                                player.drawY = (short) player.posY;
                                transitionTimer = 10;
                                EffectManager.addEffect((short) 22, (short) (player.posX - 7 + (player.facing > 0 ? 32 : 30)), (short) (player.posY - 40), (short) 0, (short) player.facing, (short) 1000);
                                player.setState((byte) 4);
                                rageBar = player.rage;
                                player.rage -= 80;
                            } else {
                                if (!PayPointMenu.active) {
                                    GameCanvas.setScreen((byte) 6);
                                }
                            }
                        }
                        break;
                    }
                    return;

                    case 10:
                    return;

                    default:
                    switch (keyCode) {
                        // Stance numbers are 0 up, 1 down, 2 left and 3 right, the same as the dir
                        // values in the locked branch below.
                        case -1:
                        case 50:
                        if (actionState == 0) {
                            player.setState((byte) 2);
                            player.targetX = 0;
                            player.targetY = -10;
                        }

                        if (stance == 0) {
                            if (actionState == 1) {
                                actionState = 0;
                                hitTimer = 0;
                                actionDone = 1;
                                player.setState((byte) 6);
                            }
                            if (actionState == 2 || actionState == 3) {
                                if (player.rage >= 80) {
                                    actionState = 0;
                                    hitTimer = 0;
                                    player.setState((byte) 4);
                                    player.rage -= 80;
                                    actionDone = 1;

                                } else if (!PayPointMenu.active) {
                                    GameCanvas.setScreen((byte) 6);
                                }
                            }
                        }
                        break;
                        case -3:
                        case 52:
                        if (actionState == 0) {
                            // Double tap: pressing left while already facing left opens a short
                            // window, and a second left press inside it starts state 10 instead of
                            // walking.
                            if (lastDirection == -1 && !onBike) {
                                if (lastDirection == -1 && !onBike) {
                                    player.setState((byte) 10);
                                }
                            } else {
                                if (player.facing == 1) {
                                    lastDirection = -1;
                                    directionTimer = (byte) 4;
                                }
                                player.facingLeft = true;
                                player.setState((byte) 2);
                                player.targetX = -10;
                                player.targetY = 0;
                            }
                        }

                        if (stance == 2) {
                            if (actionState == 1) {
                                actionState = 0;
                                hitTimer = 0;
                                actionDone = 1;
                                player.setState((byte) 6);
                            }
                            if (actionState == 2 || actionState == 3) {
                                if (player.rage >= 80) {
                                    actionState = 0;
                                    hitTimer = 0;
                                    player.setState((byte) 4);
                                    player.rage -= 80;
                                    actionDone = 1;

                                } else if (!PayPointMenu.active) {
                                    GameCanvas.setScreen((byte) 6);
                                }
                            }
                        }
                        break;
                        case -4:
                        case 54:
                        if (actionState == 0) {
                            if (lastDirection == 1 && !onBike) {
                                if (lastDirection == 1 && !onBike) {
                                    player.setState((byte) 10);
                                }
                            } else {
                                if (player.facing == 0) {
                                    lastDirection = 1;
                                    directionTimer = (byte) 4;
                                }
                                player.facingLeft = false;
                                player.setState((byte) 2);
                                player.targetX = 10;
                                player.targetY = 0;
                            }
                        }

                        if (stance == 3) {
                            if (actionState == 1) {
                                actionState = 0;
                                hitTimer = 0;
                                actionDone = 1;
                                player.setState((byte) 6);
                            }
                            if (actionState == 2 || actionState == 3) {
                                if (player.rage >= 80) {
                                    actionState = 0;
                                    hitTimer = 0;
                                    player.setState((byte) 4);
                                    player.rage -= 80;
                                    actionDone = 1;

                                } else if (!PayPointMenu.active) {
                                    GameCanvas.setScreen((byte) 6);
                                }
                            }
                        }
                        break;
                        case -2:
                        case 56:
                        if (actionState == 0) {
                            player.setState((byte) 2);
                            player.targetX = 0;
                            player.targetY = 10;
                        }
                        if (stance == 1) {
                            if (actionState == 1) {
                                actionState = 0;
                                hitTimer = 0;
                                actionDone = 1;
                                player.setState((byte) 6);
                            }
                            if (actionState == 2 || actionState == 3) {
                                if (player.rage >= 80) {
                                    actionState = 0;
                                    hitTimer = 0;
                                    player.setState((byte) 4);
                                    player.rage -= 80;
                                    actionDone = 1;

                                } else if (!PayPointMenu.active) {
                                    GameCanvas.setScreen((byte) 6);
                                }
                            }
                        }
                        break;
                        case 53:
                        case -5:
                        // Fire does nothing while a prompt is running; otherwise it blocks, if the
                        // dodge is ready.
                        if (hitTimer > 0) {
                            return;
                        }

                        if (canDodge) {
                            blockAction();
                        }
                        break;
                        case 35:
                        // '#' costs 160 rage: a 10-frame freeze, effect 22 in front of the player,
                        // and state 7.
                        if (actionState == 0) {
                            if (player.rage < 160) {
                                if (!PayPointMenu.active) {
                                    GameCanvas.setScreen((byte) 6);
                                }
                            } else {
                                transitionTimer = 10;
                                EffectManager.addEffect((short) 22, (short) (player.posX - 7 + (player.facing > 0 ? 32 : 30)), (short) (player.posY - 40), (short) 0, (short) player.facing, (short) 1000);
                                player.setState((byte) 7);
                                player.rage -= 160;
                            }
                        }
                        break;
                        // '*' costs 30 rage and plays state 6.
                        case 42:
                        if (actionState == 0) {
                            if (player.rage >= 30) {
                                player.rage -= 30;
                                player.setState((byte) 6);
                            } else {
                                if (!PayPointMenu.active) {
                                    GameCanvas.setScreen((byte) 6);
                                }
                            }
                        }
                        break;
                        case 48:
                        if (actionState == 0) {
                            // '0' costs 80 rage. It keeps the current position as the draw
                            // position, freezes for 10 frames and plays state 4; rageBar starts at
                            // the rage before the cost and updateFrame lowers it 2 per frame to
                            // the new value.
                            if (player.rage >= 80) {
                                player.frame = 1;
                                player.drawX = (short) player.posX;
                                player.drawY = (short) player.posY;
                                transitionTimer = 10;
                                EffectManager.addEffect((short) 22, (short) (player.posX - 7 + (player.facing > 0 ? 32 : 30)), (short) (player.posY - 40), (short) 0, (short) player.facing, (short) 1000);
                                player.setState((byte) 4);
                                rageBar = player.rage;
                                player.rage -= 80;
                            } else {
                                if (!PayPointMenu.active) {
                                    GameCanvas.setScreen((byte) 6);
                                }
                            }
                        }
                        break;
                        case 49:
                        // Weapons change only while the player is idle. The order is 0, 1, 2, 3,
                        // and 3 becomes 0 unless PayPointMenu.sending is set; images 65 to 68 are
                        // then released.
                        if (player.state == 1 && actionState == 0) {
                            weaponIndex = (byte) ((weaponIndex + 1) % 4);

                            if (!PayPointMenu.sending) {
                                if (weaponIndex == 3) {
                                    weaponIndex = 0;
                                }
                            }

                            Collision.freeImage(65);
                            Collision.freeImage(66);
                            Collision.freeImage(67);
                            Collision.freeImage(68);
                        }
                        break;
                    }
                }
            }
        } else // blocked
        {
            // Stage 0 steps 16, 18 and 24 accept only fire, which blocks; step 16 also moves the
            // story to 17.
            if (stageId == 0 && (storyStep == 16 || storyStep == 18 || storyStep == 24)) {
                if (isKeyMapped(keyCode) == 0) {
                    return;
                }
                switch (keyCode) {
                    case -5:
                    case 53:
                    if (canDodge) {
                        blockAction();
                        if (storyStep == 16) {
                            storyStep++;
                        }
                    }
                    break;
                }
                return;
            }
            // Steps 22 and 27 need a running prompt and a direction that matches its stance.
            // actionState 1 plays state 6, and any other state plays the finisher state 4 without
            // costing rage; either way the story moves on.
            if (stageId == 0 && (storyStep == 22 || storyStep == 27)) // movement
            {
                if (isKeyMapped(keyCode) == 0) {
                    return;
                }
                if (actionState == 0) {
                    return;
                }
                int dir = -1;
                switch (keyCode) {
                    case -1:
                    case 50:
                    dir = 0;
                    break;
                    case -2:
                    case 56:
                    dir = 1;
                    break;
                    case -3:
                    case 52:
                    dir = 2;
                    break;
                    case -4:
                    case 54:
                    dir = 3;
                    break;
                }

                if (dir == stance) {
                    if (actionState == 1) {
                        actionState = 0;
                        hitTimer = 0;
                        actionDone = 1;
                        player.setState((byte) 6);
                        storyStep++;
                        return;
                    }
                    actionState = 0;
                    hitTimer = 0;
                    actionDone = 1;
                    player.setState((byte) 4);
                    storyStep++;
                }
                return;
            }
            // Step 36 accepts only '1' and jumps straight to weapon 3, which the render trigger is
            // waiting for.
            if (stageId == 0 && storyStep == 36) // weapon change
            {
                if (isKeyMapped(keyCode) == 0) {
                    return;
                }
                if (keyCode == 49) {
                    {
                        weaponIndex = 3;

                        Collision.freeImage(65);
                        Collision.freeImage(66);
                        Collision.freeImage(67);
                        Collision.freeImage(68);
                    }
                    return;
                }
            } else if (stageId == 0 && storyStep == 40) {
                if (isKeyMapped(keyCode) == 0) {
                    return;
                }
                // Step 40 lets '#' play its special without checking or spending rage.
                if (keyCode == 35) {
                    transitionTimer = 10;
                    EffectManager.addEffect((short) 22, (short) (player.posX - 7 + (player.facing > 0 ? 32 : 30)), (short) (player.posY - 40), (short) 0, (short) player.facing, (short) 1000);
                    player.setState((byte) 7);
                    storyStep++;
                    return;
                }
            } else {
                // Otherwise keys serve the head event. For speech, a key before the text is done
                // reveals 10 more characters, and fire after it is done closes it. For battle
                // text, fire closes it once choiceState is 2.
                switch (currentEvent) {
                    case 0: // dialog
                    if (textDone == 1) {
                        if (keyCode == -5 || keyCode == 53) {
                            clearText();
                            return;
                        }
                    } else {
                        textProgress += 10;
                        return;
                    }
                    break;
                    case 6: // battle text
                    if (choiceState == 2) {
                        if (keyCode == -5 || keyCode == 53) {
                            choiceState = 0;
                        }
                    }
                    break;
                }
            }
        }
    }

    public final void handleKeyRelease(int keyCode) {

        if (stageId == 0 && storyStep > 57 && (keyCode == 53 || keyCode == -5) && !inputLocked) {
            return;
        }
        if (player.state == 14) {
            return;
        }

        // When there is no event and no prompt, releasing any key puts the player back to idle,
        // unless the player is in one of the action or death states listed. For example, walking
        // state 2 ends at 1 when the key is released.
        if (eventQueue.size() == 0 && hitTimer == 0) {
            switch (player.state) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                case 13:
                return;

                default:
                player.setState((byte) 1);
                return;
            }
        }
    }

    /**
     * The first press enters state 3 for 3 frames. Each further press while still in state 3 adds
     * 3 frames, but only while the timer is below 20, so the most is 22. If the player has left
     * state 3, the block is reset instead.
     */
    private void blockAction() {
        if (blockState == 0) {
            player.setState((byte) 3);
            blockState = 1;
            blockTimer = 3;
        } else {
            if (player.state == 3) {
                if (blockTimer < 20) {
                    blockTimer += 3;
                }
            } else {
                blockTimer = 0;
                blockState = 0;
            }
        }
    }

    public final void resetBlock() {
        blockState = 0;
        blockTimer = 0;
        player.setState((byte) 1);
    }

    public static void drawIcon(int x, int y, int layer) {
        Collision.drawImage(108, x, y, 20, (byte) 0, layer);
    }

    /**
     * Each call adds one to the meter and restarts the timer: 25 frames below 100 and 10 frames at
     * 100 or more. For example, going from 99 to 100 gives a 10-frame window.
     */
    public final void incrementCombo() {
        comboMeter++;
        if (comboMeter >= 100) {
            comboTimer = 10;
        } else {
            comboTimer = 25;
        }
    }

    /**
     * Set by the constructor; the last object built is the one other code reaches.
     */
    public static BattleScene instance;

    int money;

    /**
     * Marks which base stages (0 to 60) have already had their props placed by loadStep step 13.
     */
    public byte[] stageVisited = new byte[61];

    /**
     * How many entries of enemies are in use; the exit check starts its alive count here and
     * clearEnemies nulls this many.
     */
    int enemyCount;

    /**
     * The number of kills the stage needs before the exit opens; kills are clamped to it every
     * frame.
     */
    int enemyTotal;

    public boolean onBike;

    /**
     * Current weapon, 0 to 3; 0 shows a fixed glyph in the HUD instead of durability.
     */
    public static byte weaponIndex;

    static Vector kind10Particles = new Vector();

    static Vector kind11Particles = new Vector();

    static Vector kind12Particles = new Vector();

    Actor[] enemies;

    /**
     * storyStep is the position within the current stage's script. Set dialogOpen to have render
     * call runStoryStep on the next frame.
     */
    public short storyStep;
    public boolean dialogOpen;

    /**
     * Stocks spent automatically by updateFrame: the left one refills health and the right one
     * refills rage.
     */
    public short energyLeft;
    public short energyRight;

    private short healStep;
    private short refillStep;

    /**
     * Above 100 the id repeats over a cycle of 60 base stages, through ((stageId - 101) % 60) + 1.
     */
    public short stageId;

    /**
     * Drain values that updateFrame lowers toward rage and health at 2 per frame.
     */
    public short rageBar = 0;
    public short healthBar = 0;

    /**
     * Key-prompt state: stance is the required direction (0 up, 1 down, 2 left, 3 right), hitTimer
     * is the prompt's remaining frames, and actionState says which finish handleKey plays.
     * Finishing or running out resets them.
     */
    public byte actionState = 0;
    public byte stance = 0;
    public byte hitTimer = 0;
    public byte maxStance = 0;
    public byte comboCount = 0;
    public byte actionDone = 0;

    private byte[] unlockedMoves = new byte[14]; // 1 2 3 4 5 6 7 8 9 * 0 # left right

    /**
     * Cutscene character x, y and facing; a facing of 1 selects drawing transform 0.
     */
    private short[] playerPos = new short[3];

    private short[] npcPos = new short[3];

    /**
     * x, y and a frame counter from 1 to 4, where 0 means hidden.
     */
    private short[] bubblePos = new short[3];

    /**
     * While set, handleKey only runs the script's lesson checks or confirms text, and never moves
     * the player freely.
     */
    public boolean inputLocked;

    /**
     * One single-character string per visible character, with the '#' colour markers already taken
     * out by setText.
     */
    public String[] textChars;

    private char[] textColors;

    public short textLength;

    private boolean textActive;

    /**
     * Frames left of the red and white flash; render counts it down.
     */
    public byte flashFrames;

    /**
     * A choice that fire confirms in handleKey; updateFrame clears it at the start of every frame.
     */
    public byte pendingInput;

    /**
     * Shared between instances: both lists are static, and events keep plain indices into
     * textStrings, so they must be cleared together.
     */
    private static Vector textStrings = new Vector();

    private static Vector eventQueue = new Vector();

    /**
     * Freeze frames set to 10 by specials; while above zero, updateFrame only counts it down and
     * render leaves out the map.
     */
    byte transitionTimer;

    private byte blockState;

    private byte blockTimer;

    /**
     * One-shot flags for the low-health screen 5 and the low-rage screen 6; this class only sets
     * them.
     */
    byte retreatFlag;

    byte alarmFlag;

    private boolean canDodge;

    private byte dodgeCooldown;

    /**
     * Hits in the current combo; comboTimer is the frames left before the meter drops back to 0.
     */
    short comboMeter;

    private byte comboTimer;

    private byte lastDirection;

    private byte directionTimer;

    /**
     * Characters revealed so far, going up one per frame and by 10 per key, capped at 1000.
     */
    private short textProgress;

    private byte textDone;

    private short textX;

    private short textY;

    private short textWidth;

    private short textHeight;

    private short textLayer;

    private short lineHeight;

    /**
     * Battle-text phase: 1 sliding in, 2 waiting for fire, 0 sliding out.
     */
    private byte choiceState;

    private int slideX;

    private int slideY;

    /**
     * Type of the head event this frame, or -1 when the queue is empty.
     */
    short currentEvent;

}
