public final class Actor {

    short kind2;                  // actor kind
    short state;                  // current state
    short targetX;
    short targetY;
    boolean active;
    int posX;
    int posY;
    byte width;
    int facing;                   // 1 = facing left, 0 = facing right
    int age;
    private byte mode;
    private int blockTimer;
    private GameCanvas game;

    byte[][] effect1Coords;

    // update the behaviour state machine based on the hero position.
    private void updateBehavior() {
        if (state == 8 || state == 9 || state == 11 || state == 13) {
            return;
        }
        if (state != 1 && state != 2) {
            return;
        }
        if (game.state.pendingAction) {
            return;
        }
        if (state == 5 || state == 6) {
            return;
        }
        switch (kind2) {
        case 1:
            if (blockTimer > 0) {
                blockTimer--;
                return;
            }
            targetX = 0;
            targetY = 0;
            if (mode != 0) {
                int roll = Collision.random(100);
                if (roll < 5) {
                    if (game.state.mapIndex != 0) {
                        setState((byte) 6);
                        return;
                    }
                }
            }
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.hero.posX) < 240) {
                    mode = 1;
                    blockTimer = 0;
                    return;
                }
                return;
            case 1:
                blockTimer = 5 + Collision.random(5);
                if (Math.abs(posX - game.state.hero.posX) < 60) {
                    blockTimer = 15;
                    int dir = Collision.random(100) < 50 ? 4 : -4;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != 2) {
                        setState((byte) 2);
                        return;
                    }
                    return;
                }
                if (posX - game.state.hero.posX > 120) {
                    targetX = -4;
                    facing = 1;
                    if (state != 2) {
                        setState((byte) 2);
                    }
                } else if (game.state.hero.posX - posX > 120) {
                    targetX = 4;
                    facing = 0;
                    if (state != 2) {
                        setState((byte) 2);
                    }
                }
                if (posY > game.state.hero.posY) {
                    blockTimer = 2;
                    targetY = -4;
                    if (state != 2) {
                        setState((byte) 2);
                    }
                } else {
                    blockTimer = 2;
                    targetY = 4;
                    if (state != 2) {
                        setState((byte) 2);
                    }
                }
                if (Math.abs(posX - game.state.hero.posX) <= 120
                        && Math.abs(posY - game.state.hero.posY) < 15) {
                    mode = 2;
                    if (state != 3) {
                        if (posX > game.state.hero.posX) {
                            facing = 1;
                        } else {
                            facing = 0;
                        }
                        setState((byte) 3);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (Math.abs(posX - game.state.hero.posX) < 120
                        && Math.abs(posX - game.state.hero.posX) > 60
                        && Math.abs(posY - game.state.hero.posY) < 15) {
                    if (Math.abs(posX - game.state.hero.posX) > 100) {
                        int r = Collision.random(100);
                        if (r < 40) {
                            if (posX > game.state.hero.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.hero.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    if (Math.abs(posX - game.state.hero.posX) > 80) {
                        int r = Collision.random(100);
                        if (r < 80) {
                            if (posX > game.state.hero.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) { setState((byte) 3); return; }
                            return;
                        }
                        if (posX > game.state.hero.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    if (posX > game.state.hero.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 3) {
                        setState((byte) 3);
                        return;
                    }
                    return;
                } else {
                    mode = 1;
                    blockTimer = 5 + Collision.random(5);
                    if (state != 1) { setState((byte) 1); return; }
                    return;
                }
            }
            return;
        case 4:
            if (blockTimer > 0) {
                blockTimer--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.hero.posX) < 240) {
                    mode = 1;
                    blockTimer = 0;
                    return;
                }
                return;
            case 1:
                blockTimer = 5 + Collision.random(5);
                if (Math.abs(posX - game.state.hero.posX) < 60) {
                    blockTimer = 15;
                    int dir = Collision.random(100) < 50 ? 4 : -4;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                if (posX - game.state.hero.posX > 120) {
                    targetX = -4;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); }
                } else if (game.state.hero.posX - posX > 120) {
                    targetX = 4;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); }
                }
                if (posY > game.state.hero.posY) {
                    blockTimer = 2;
                    targetY = -4;
                    if (state != 2) { setState((byte) 2); }
                } else {
                    blockTimer = 2;
                    targetY = 4;
                    if (state != 2) { setState((byte) 2); }
                }
                if (Math.abs(posX - game.state.hero.posX) <= 120
                        && Math.abs(posY - game.state.hero.posY) < 15) {
                    mode = 2;
                    if (state != 3) {
                        if (posX > game.state.hero.posX) {
                            facing = 1;
                        } else {
                            facing = 0;
                        }
                        setState((byte) 3);
                        blockTimer = 2 + Collision.random(8);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (Math.abs(posX - game.state.hero.posX) < 120
                        && Math.abs(posX - game.state.hero.posX) > 60
                        && Math.abs(posY - game.state.hero.posY) < 15) {
                    if (Math.abs(posX - game.state.hero.posX) > 100) {
                        int r = Collision.random(100);
                        if (r < 40) {
                            if (posX > game.state.hero.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                blockTimer = 2 + Collision.random(8);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.hero.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    if (Math.abs(posX - game.state.hero.posX) > 80) {
                        int r = Collision.random(100);
                        if (r < 80) {
                            if (posX > game.state.hero.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                blockTimer = 2 + Collision.random(8);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.hero.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    if (posX > game.state.hero.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 3) {
                        setState((byte) 3);
                        blockTimer = 2 + Collision.random(8);
                        return;
                    }
                    return;
                } else {
                    mode = 1;
                    blockTimer = 5 + Collision.random(5);
                    if (state != 1) { setState((byte) 1); return; }
                    return;
                }
            }
            return;
        case 2:
            if (blockTimer > 0) {
                blockTimer--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.hero.posX) < 240) {
                    mode = 1;
                    blockTimer = 0;
                    return;
                }
                return;
            case 1:
                if (Math.abs(game.state.hero.posY - posY) < 20) {
                    if (Collision.random(100) < 10) {
                        setState((byte) 6);
                        blockTimer = 3 + Collision.random(5);
                        return;
                    }
                }
                if (Math.abs(posX - game.state.hero.posX) < 50
                        && Math.abs(posY - game.state.hero.posY) < 15) {
                    blockTimer = 2 + Collision.random(5);
                    if (posX > game.state.hero.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 3) {
                        setState((byte) 3);
                        return;
                    }
                    return;
                }
                if (Math.abs(posX - game.state.hero.posX) < 50) {
                    blockTimer = 15;
                    int dir = Collision.random(100) < 50 ? 6 : -6;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                if (posX - game.state.hero.posX >= 50) {
                    targetX = -6;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); }
                } else if (game.state.hero.posX - posX >= 50) {
                    targetX = 6;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); }
                }
                if (posY > game.state.hero.posY) {
                    blockTimer = 3 + Collision.random(5);
                    targetY = -2;
                    if (state != 2) {
                        setState((byte) 2);
                        return;
                    }
                    return;
                }
                blockTimer = 3 + Collision.random(5);
                targetY = 2;
                if (state != 2) { setState((byte) 2); }
                return;
            }
            return;
        case 3:
            if (blockTimer > 0) {
                blockTimer--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.hero.posX) < 240) {
                    mode = 1;
                    blockTimer = 0;
                    return;
                }
                return;
            case 1:
                blockTimer = 3 + Collision.random(5);
                if (Math.abs(posX - game.state.hero.posX) < 40) {
                    blockTimer = 3;
                    int dir = Collision.random(100) < 50 ? 6 : -6;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                if (posX - game.state.hero.posX >= 80) {
                    targetX = -6;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); }
                } else if (game.state.hero.posX - posX >= 80) {
                    targetX = 6;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); }
                }
                if (posY > game.state.hero.posY) {
                    blockTimer = 3 + Collision.random(5);
                    targetY = -2;
                    if (state != 2) { setState((byte) 2); }
                } else {
                    blockTimer = 3 + Collision.random(5);
                    targetY = 2;
                    if (state != 2) { setState((byte) 2); }
                }
                if (Math.abs(posY - game.state.hero.posY) < 15) {
                    mode = 2;
                    blockTimer = 3 + Collision.random(5);
                    if (posX > game.state.hero.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 6) {
                        setState((byte) 6);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (Math.abs(posX - game.state.hero.posX) < 80
                        && Math.abs(posY - game.state.hero.posY) < 15) {
                    if (Math.abs(posX - game.state.hero.posX) > 80) {
                        int r = Collision.random(100);
                        if (r < 30) {
                            if (posX > game.state.hero.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 6) {
                                setState((byte) 6);
                                blockTimer = 10 + Collision.random(8);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.hero.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    if (Math.abs(posX - game.state.hero.posX) > 70) {
                        int r = Collision.random(100);
                        if (r < 40) {
                            if (posX > game.state.hero.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                blockTimer = 10 + Collision.random(8);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.hero.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    if (Math.abs(posX - game.state.hero.posX) > 60) {
                        int r = Collision.random(100);
                        if (r < 80) {
                            if (posX > game.state.hero.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                blockTimer = 10 + Collision.random(8);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.hero.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    if (posX > game.state.hero.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 3) {
                        setState((byte) 3);
                        blockTimer = 10 + Collision.random(8);
                        return;
                    }
                    return;
                } else {
                    mode = 1;
                    blockTimer = 3 + Collision.random(3);
                    if (state != 1) { setState((byte) 1); return; }
                    return;
                }
            }
            return;
        case 5:
        case 6:
            if (blockTimer > 0) {
                blockTimer--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.hero.posX) < 240) {
                    mode = 1;
                    blockTimer = 0;
                    return;
                }
                return;
            case 1:
                blockTimer = 3 + Collision.random(5);
                boolean inReach;
                if (posX > game.state.hero.posX) {
                    inReach = posX - game.state.hero.posX < game.state.hero.width + 10;
                } else {
                    inReach = game.state.hero.posX - posX < width + 10;
                }
                if (inReach && Math.abs(posY - game.state.hero.posY) < 15) {
                    mode = 2;
                    blockTimer = 3 + Collision.random(5);
                    if (posX > game.state.hero.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 3) {
                        setState((byte) 3);
                        blockTimer = 3 + Collision.random(8);
                        return;
                    }
                }
                if (posX - game.state.hero.posX < game.state.hero.width
                        && game.state.hero.posX - posX < width) {
                    blockTimer = 3;
                    int dir = Collision.random(100) < 50 ? 6 : -6;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != 2) { setState((byte) 2); return; }
                }
                if (posX - game.state.hero.posX >= game.state.hero.width + 20) {
                    targetX = -6;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); return; }
                } else if (game.state.hero.posX - posX >= width + 20) {
                    targetX = 6;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); return; }
                }
                if (posY > game.state.hero.posY) {
                    blockTimer = 3 + Collision.random(5);
                    targetY = -2;
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                blockTimer = 3 + Collision.random(5);
                targetY = 2;
                if (state != 2) { setState((byte) 2); return; }
                return;
            case 2:
                boolean farOk;
                if (posX > game.state.hero.posX) {
                    farOk = posX - game.state.hero.posX > game.state.hero.width + 40;
                } else {
                    farOk = game.state.hero.posX - posX > width + 40;
                }
                if (farOk && Math.abs(posY - game.state.hero.posY) < 15) {
                    boolean closeOk;
                    if (posX > game.state.hero.posX) {
                        closeOk = posX - game.state.hero.posX < game.state.hero.width + 40;
                    } else {
                        closeOk = game.state.hero.posX - posX < width + 40;
                    }
                    if (closeOk) {
                        int r = Collision.random(100);
                        if (r < 40) {
                            if (posX > game.state.hero.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                blockTimer = 5 + Collision.random(3);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.hero.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    boolean midOk;
                    if (posX > game.state.hero.posX) {
                        midOk = posX - game.state.hero.posX < game.state.hero.width + 20;
                    } else {
                        midOk = game.state.hero.posX - posX < width + 20;
                    }
                    if (midOk) {
                        int r = Collision.random(100);
                        if (r < 80) {
                            if (posX > game.state.hero.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                blockTimer = 5 + Collision.random(3);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.hero.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    boolean adjOk;
                    if (posX > game.state.hero.posX) {
                        adjOk = posX - game.state.hero.posX < game.state.hero.width;
                    } else {
                        adjOk = game.state.hero.posX - posX < width;
                    }
                    if (adjOk) {
                        if (posX > game.state.hero.posX) {
                            facing = 1;
                        } else {
                            facing = 0;
                        }
                        if (state != 3) {
                            setState((byte) 3);
                            blockTimer = 5 + Collision.random(3);
                            return;
                        }
                        return;
                    }
                    return;
                }
                mode = 1;
                blockTimer = 3 + Collision.random(3);
                if (state != 1) { setState((byte) 1); return; }
                return;
            }
            return;
        case 7:
            if (blockTimer > 0) {
                blockTimer--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.hero.posX) < 240) {
                    mode = 1;
                    blockTimer = 0;
                    return;
                }
                return;
            case 1:
                blockTimer = 15 + Collision.random(5);
                boolean aligned;
                if (posX > game.state.hero.posX) {
                    aligned = posX - game.state.hero.posX < game.state.hero.width;
                } else {
                    aligned = game.state.hero.posX - posX < width;
                }
                if (aligned) {
                    blockTimer = 15;
                    int dir = Collision.random(100) < 50 ? 8 : -8;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    // near the right edge of the view: always turn back left
                    if (posX >= Collision.cameraX + 240 - width) {
                        facing = 1;
                        targetX = (short) -Math.abs(targetX);
                    }
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                if (posX - game.state.hero.posX > game.state.hero.width + 120) {
                    targetX = -8;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); }
                } else if (game.state.hero.posX - posX > width + 120) {
                    targetX = 8;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); }
                }
                if (posY > game.state.hero.posY) {
                    blockTimer = 10;
                    targetY = -4;
                    if (state != 2) { setState((byte) 2); }
                } else {
                    blockTimer = 15 + Collision.random(8);
                    targetY = 4;
                    if (state != 2) { setState((byte) 2); }
                }
                boolean far;
                if (posX > game.state.hero.posX) {
                    far = posX - game.state.hero.posX < game.state.hero.width + 120;
                } else {
                    far = game.state.hero.posX - posX < width + 120;
                }
                if (far && Math.abs(posY - game.state.hero.posY) < 15) {
                    mode = 2;
                    if (state != 3) {
                        if (posX > game.state.hero.posX) {
                            facing = 1;
                        } else {
                            facing = 0;
                        }
                        setState((byte) 3);
                        blockTimer = 15 + Collision.random(8);
                        return;
                    }
                }
                return;
            case 2:
                boolean moveOk;
                if (posX > game.state.hero.posX) {
                    moveOk = posX - game.state.hero.posX > game.state.hero.width + 120;
                } else {
                    moveOk = game.state.hero.posX - posX > width + 120;
                }
                if (moveOk) {
                    boolean closeOk;
                    if (posX > game.state.hero.posX) {
                        closeOk = posX - game.state.hero.posX < game.state.hero.width + 40;
                    } else {
                        closeOk = game.state.hero.posX - posX < width + 40;
                    }
                    if (closeOk && Math.abs(posY - game.state.hero.posY) < 15) {
                        boolean midOk;
                        if (posX > game.state.hero.posX) {
                            midOk = posX - game.state.hero.posX > game.state.hero.width + 100;
                        } else {
                            midOk = game.state.hero.posX - posX > width + 100;
                        }
                        if (midOk) {
                            int r = Collision.random(100);
                            if (r < 40) {
                                if (posX > game.state.hero.posX) {
                                    facing = 1;
                                } else {
                                    facing = 0;
                                }
                                if (state != 3) {
                                    setState((byte) 3);
                                    blockTimer = 15 + Collision.random(8);
                                    return;
                                }
                                return;
                            }
                            if (posX > game.state.hero.posX) {
                                targetX = -6;
                                facing = 1;
                                if (state != 2) { setState((byte) 2); }
                                blockTimer = 15 + Collision.random(5);
                                return;
                            }
                            targetX = 6;
                            facing = 0;
                            if (state != 2) {
                                setState((byte) 2);
                                blockTimer = 15 + Collision.random(5);
                                return;
                            }
                            return;
                        }
                        boolean nearOk;
                        if (posX > game.state.hero.posX) {
                            nearOk = posX - game.state.hero.posX < game.state.hero.width + 80;
                        } else {
                            nearOk = game.state.hero.posX - posX < width + 80;
                        }
                        if (nearOk) {
                            int r = Collision.random(100);
                            if (r < 80) {
                                if (posX > game.state.hero.posX) {
                                    facing = 1;
                                } else {
                                    facing = 0;
                                }
                                if (state != 3) {
                                    setState((byte) 3);
                                    blockTimer = 15 + Collision.random(8);
                                    return;
                                }
                                return;
                            }
                            if (posX > game.state.hero.posX) {
                                targetX = -6;
                                facing = 1;
                                if (state != 2) {
                                    setState((byte) 2);
                                    blockTimer = 15 + Collision.random(5);
                                    return;
                                }
                                return;
                            }
                            targetX = 6;
                            facing = 0;
                            if (state != 2) {
                                setState((byte) 2);
                                blockTimer = 15 + Collision.random(5);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.hero.posX) {
                            facing = 1;
                        } else {
                            facing = 0;
                        }
                        if (state != 3) {
                            setState((byte) 3);
                            blockTimer = 15 + Collision.random(8);
                            return;
                        }
                        return;
                    }
                    mode = 1;
                    blockTimer = 15 + Collision.random(5);
                    if (state != 1) { setState((byte) 1); return; }
                    return;
                }
                mode = 1;
                blockTimer = 15 + Collision.random(5);
                if (state != 1) { setState((byte) 1); return; }
                return;
            }
            return;
        case 8:
            if (blockTimer > 0) {
                blockTimer--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.hero.posX) < 240) {
                    mode = 1;
                    blockTimer = 0;
                    return;
                }
                return;
            case 1:
                blockTimer = 5 + Collision.random(5);
                if (Math.abs(posX - game.state.hero.posX) < 60) {
                    blockTimer = 5;
                    int dir = Collision.random(100) < 50 ? 8 : -8;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                if (posX - game.state.hero.posX > 200) {
                    targetX = -8;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); }
                } else if (game.state.hero.posX - posX > 200) {
                    targetX = 8;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); }
                }
                if (posY > game.state.hero.posY) {
                    blockTimer = 5;
                    targetY = -4;
                    if (state != 2) { setState((byte) 2); }
                } else {
                    blockTimer = 5;
                    targetY = 4;
                    if (state != 2) { setState((byte) 2); }
                }
                if (Math.abs(posX - game.state.hero.posX) <= 220 && Collision.random(100) < 15 && state != 3) {
                    if (posX > game.state.hero.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    setState((byte) 3);
                    blockTimer = 10 + Collision.random(8);
                    return;
                }
                return;
            case 2:
                if (Math.abs(posX - game.state.hero.posX) < 240) {
                    mode = 1;
                    blockTimer = 0;
                    return;
                }
                return;
            default:
                return;
            }
        default:
            return;
        }
    }
}
