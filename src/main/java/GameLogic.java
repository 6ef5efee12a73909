public final class GameLogic
{
    
    public static void spawnBullet(byte bulletType, byte bulletStyle, short posX, short posY)
    {
        // find the first free bullet slot
        byte aSlot = 0;
        // If indices 0 to 23 are all busy, aSlot stops at 24 and that index is checked last. If it
        // is busy too, nothing spawns.
        for(int k = 0; k < 24 && bullets[k][4] != 0; k++) 
        {
            aSlot++;
        }

        if(bullets[aSlot][4] == 0)
        {
            bullets[aSlot][0] = posX;
            bullets[aSlot][1] = posY;
            bullets[aSlot][2] = 0;
            bullets[aSlot][3] = 0;
            bullets[aSlot][4] = bulletType;
            bullets[aSlot][6] = 0;
            // Both branches shorten the lifetime. For example, style 10 gives 30 - 5 = 25, and
            // style -10 gives 30 + (-5) = 25.
            if(bulletType > 0 && bulletType <= 3)
            {
                bullets[aSlot][5] = 30;
                if(bulletStyle > 0)
                    bullets[aSlot][5] -= bulletStyle / 2;
                else
                    bullets[aSlot][5] += bulletStyle / 2;
            }
            if(bulletType >= 7 && bulletType <= 9)
                flag = (byte)(aSlot + 1);
            if(bulletType >= 4 && bulletType <= 9)
                bullets[aSlot][5] = 80;
            if(bulletType > 0 && bulletType <= 9)
            {
                if(bulletStyle > 0)
                {
                    // For example, style 10 with enemyFrame 0 gives x speed 400 and y speed -100.
                    // With the defaults 8 / 2, the start x moves by 28 here, or back by 12 in the
                    // other branch.
                    bullets[aSlot][7] = (short)(300 + bulletStyle * 10 + (short)(enemyFrame * 12 / 10));
                    bullets[aSlot][8] = (short)(-bulletStyle * 400 / 20 + 100);
                    bullets[aSlot][0] += 7 * scaleDen / scaleDiv;
                } else
                {
                    bullets[aSlot][7] = (short)(-300 + bulletStyle * 10 + (short)(-enemyFrame * 12 / 10));
                    bullets[aSlot][8] = (short)(bulletStyle * 400 / 20 + 100);
                    bullets[aSlot][0] -= 3 * scaleDen / scaleDiv;
                }
            }
            if(bulletType == 13 || bulletType == 19 || bulletType == 18 || bulletType == 20 || bulletType == 16 || bulletType == 17)
            {
                bullets[aSlot][1] += 5 * scaleDen / scaleDiv;
                if(bulletType == 13)
                    bullets[aSlot][5] = 300;
                if(bulletType == 19)
                    bullets[aSlot][5] = 40;
                if(bulletType == 16)
                    bullets[aSlot][5] = 100;
                if(bulletType == 17)
                    bullets[aSlot][5] = 60;
                if(bulletType == 18)
                {
                    bullets[aSlot][5] = 80;
                    // Style -99 is outside both ranges checked below, so this random launch
                    // velocity is kept. A child's lifetime starts at 59 minus HG.random(6). While
                    // that stays under 60, its first blast is at 40 and it is still in state 1 at
                    // 56, so children never spawn further children.
                    if(bulletStyle == -99)
                    {
                        bullets[aSlot][5] = (short)(59 - HG.random(6));
                        bullets[aSlot][6] = 1;
                        bullets[aSlot][7] = (short)(HG.random(600) - 300);
                        bullets[aSlot][8] = 120;
                    }
                }
                if(bulletType == 20)
                    bullets[aSlot][5] = 100;
                if(bulletStyle > 0 && bulletStyle <= 20)
                {
                    // For example, style 20 gives y speed 20 × -250 / 20 = -250.
                    bullets[aSlot][7] = (short)(enemyFrame * 12 / 10);
                    bullets[aSlot][8] = (short)(bulletStyle * -250 / 20);
                } else
                if(bulletStyle <= 0 && bulletStyle >= -20)
                {
                    bullets[aSlot][7] = (short)(-enemyFrame * 12 / 10);
                    bullets[aSlot][8] = (short)(bulletStyle * 250 / 20);
                }
            }
        }
    }
    
    public static void updateBullets()
    {
        for(byte k = 0; k < 25; k++)
            if(bullets[k][4] != 0)
            {
                byte slot = k;
                byte bType = (byte)bullets[slot][4];
                // Speeds are in hundredths of a position unit and are scaled by scaleDen /
                // scaleDiv, which is 4 with the defaults. For example, speed 400 moves 16 units
                // per tick.
                bullets[slot][2] += bullets[slot][7] * scaleDen / scaleDiv;
                bullets[slot][3] += bullets[slot][8] * scaleDen / scaleDiv;
                // Only bullets still in flight (state 0) drift. For example, comboCount 200 adds
                // 150 hundredths per tick.
                if(bullets[slot][6] == 0 && comboCount > 150)
                    bullets[slot][2] += (comboCount - 150) * 3;
                if(bullets[slot][6] == 0 && comboCount < -150)
                    bullets[slot][2] += (comboCount + 150) * 3;
                // carry sub-unit motion into whole position steps
                for(; bullets[slot][2] >= 100; bullets[slot][0]++)
                    bullets[slot][2] -= 100;
                for(; bullets[slot][2] <= -100; bullets[slot][0]--)
                    bullets[slot][2] += 100;
                for(; bullets[slot][3] >= 100; bullets[slot][1]++)
                    bullets[slot][3] -= 100;
                for(; bullets[slot][3] <= -100; bullets[slot][1]--)
                    bullets[slot][3] += 100;
                bullets[slot][5]--;
                if(bType == 20 && bullets[slot][5] <= 20)
                {
                    // Exposes the last 20 ticks of the type 20 countdown. At exactly 10 the sweep
                    // fires once.
                    dirtyFlag = (byte)bullets[slot][5];
                    if(bullets[slot][5] == 10)
                    {
                        for(short actor = 0; actor < actorCount; actor++)
                        {
                            // bType - 16 << 4 parses as (bType - 16) << 4, so type 20 matches a
                            // high nibble of 0x40. An actor is reset unless the low nibble of
                            // colTimer is 15 or its own type, or unless that high nibble matches.
                            if(actors[actor][8] != 7 && actors[actor][4] != 0 && (((colTimer & 0xf) != 15 && (colTimer & 0xf) != actors[actor][4]) || bType - 16 << 4 == (colTimer & 0xf0)))
                            {
                                resetActor(actor);
                                // The bucket is frameTick / bossRange mod 20; with the defaults
                                // that is 600 / 50 = 12.
                                bonusTimers[(int)(frameTick / bossRange) % 20]++;
                                if((packedSlot & 0x70) == 96 && bType == 13 + (packedSlot & 0xf))
                                {
                                    hitCounter++;
                                    if(hitCounter == ammoCount && hitCounter == ammoCount)
                                    {
                                        score += bonusPoints2;
                                        flashTimer2 = 30;
                                        setSpawnRate((short)7);
                                        lastBonus = bonusPoints2;
                                    }
                                }
                            }
                            Screen.playEffect(22);
                        }
    
                        enemyFrame = maxCharge;
                        setSpawnRate((short)9);
                    }
                }
                // This proximity check runs before the blast check in the same tick. A zeroed
                // lifetime therefore detonates the bullet now, not one tick later.
                if(bullets[slot][4] >= 4 && bullets[slot][4] <= 6)
                {
                    int dx = 0;
                    short half = (short)(HG.spriteDims[434] / 2);
                    // The radius is compared squared. For example, half = 8 gives range = 64, so
                    // an actor triggers the bullet within a distance of under 8.
                    short range = (short)(half << 3);
                    for(short actor = 0; actor < actorCount; actor++)
                        if(actors[actor][4] != 0 && actors[actor][8] != 7)
                        {
                            // horizontal distance, wrapped around the world width
                            if((dx = (short)(bullets[slot][0] + half - (actors[actor][0] + HG.spriteDims[(113 + (actors[actor][4] - 1)) * 10 + 4] / 2))) > worldWidth / 2)
                                dx -= worldWidth;
                            if(dx < -worldWidth / 2)
                                dx += worldWidth;
                            int distSq = dx * dx;
                            if(distSq < range)
                            {
                                short dy;
                                int total = distSq + (dy = (short)((bullets[slot][1] - scrollY + half) - (actors[actor][1] + HG.spriteDims[(113 + (actors[actor][4] - 1)) * 10 + 5] / 2))) * dy;
                                if(actors[actor][8] != 1 && total < range)
                                {
                                    if(bullets[slot][5] > 0)
                                        bullets[slot][5] = 0;
                                    // Jumping the index to actorCount ends the scan at the first
                                    // actor in range.
                                    actor = actorCount;
                                }
                            }
                        }
    
                }
                if((bullets[slot][4] == 16 || bullets[slot][4] == 17) && bullets[slot][6] == 1)
                {
                    for(short actor = 0; actor < actorCount; actor++)
                        if(actors[actor][8] != 7 && actors[actor][4] != 0)
                        {
                            short dx = (short)((bullets[slot][0] - actors[actor][0]));
                            short dy = (short)(bullets[slot][1] - scrollY - actors[actor][1]);
                            if(dx > worldWidth / 2)
                                dx -= worldWidth;
                            if(dx < -worldWidth / 2)
                                dx += worldWidth;
                            if(dx > -Screen.viewRange && dx < Screen.viewRange)
                            {
                                // split the pull into steps no larger than the enemy's top speed
                                short stepsX = (short)(1);
                                if(dx > enemyTypes[actors[actor][4]][7])
                                    stepsX = (short)(dx / enemyTypes[actors[actor][4]][7] + 1);
                                if(dx < -enemyTypes[actors[actor][4]][7])
                                    stepsX = (short)(-(dx / enemyTypes[actors[actor][4]][7] - 1));
                                short stepY;
                                short stepX = (short)(dx / stepsX);
                                stepY = (short)(dy / stepsX);
                                short stepsY = (short)(1);
                                if(stepY > enemyTypes[actors[actor][4]][7])
                                    stepsY = (short)(stepY / enemyTypes[actors[actor][4]][7] + 1);
                                if(stepY < -enemyTypes[actors[actor][4]][7])
                                    stepsY = (short)(-(stepY / enemyTypes[actors[actor][4]][7] - 1));
                                // The y step is clamped the same way, and its step count also
                                // divides the x step, so neither component exceeds the top speed.
                                short velX = (short)(stepX / stepsY);
                                short velY = (short)(stepY / stepsY);
                                if((velX > 0 && actors[actor][5] < 0) || (velX < 0 && actors[actor][5] > 0))
                                    actors[actor][7] = 4;
                                actors[actor][8] = 3;
                                actors[actor][10] = 2;
                                actors[actor][9] = 10;
                                actors[actor][5] = velX;
                                actors[actor][6] = velY;
                            }
                        }
    
                }
                // Runs every other tick. It slows actors that are horizontally close and whose y
                // is above the bullet's lower edge.
                if((bullets[slot][4] == 13 || bullets[slot][4] == 16 || bullets[slot][4] == 17) && bullets[slot][5] % 2 == 0)
                {
                    int dx = 0;
                    short size = 0;
                    if(bullets[slot][4] == 13)
                        size = HG.spriteDims[454];
                    if(bullets[slot][4] == 16 || bullets[slot][4] == 17)
                        size = (short)(HG.spriteDims[494] << 1);
                    short half = (short)(size / 2);
                    for(short actor = 0; actor < actorCount; actor++)
                        if(actors[actor][4] != 0 && actors[actor][8] != 7)
                        {
                            if((dx = (short)(bullets[slot][0] + half - (actors[actor][0] + HG.spriteDims[(113 + (actors[actor][4] - 1)) * 10 + 4] / 2))) > worldWidth / 2)
                                dx -= worldWidth;
                            if(dx < -worldWidth / 2)
                                dx += worldWidth;
                            int distSq = dx * dx;
                            if(distSq < size * 3 && bullets[slot][1] - scrollY + half > actors[actor][1])
                            {
                                actors[actor][9] = 5;
                                actors[actor][5] /= 2;
                                actors[actor][6] = (short)((actors[actor][6] * 75) / 100);
                                if(bullets[slot][4] == 13)
                                    actors[actor][10] = 1;
                                // Type 16 also stops horizontal motion inside a tighter band of
                                // twice the size.
                                if(distSq < size << 1 && bType == 16)
                                    actors[actor][5] = 0;
                            }
                        }
    
                }
                // blast: on timeout, and every 20 ticks for type 18
                if(bullets[slot][5] == 0 || (bullets[slot][5] % 20 == 0 && bType == 18))
                {
                    bullets[slot][6] = 2;
                    bullets[slot][7] = 0;
                    bullets[slot][8] /= 2;
                    short half = 0;
                    short reach = 0;
                    // The bullet is moved back by half the size difference so the larger blast
                    // sprite stays centred on the old bullet sprite. For example, with a 40-wide
                    // blast sprite: half = 20, reach = 40, type 2 gives 50, squared 2500.
                    if(bType > 0 && bType <= 9)
                    {
                        if(bType == 1 || bType == 2 || bType == 4 || bType == 5 || bType == 7 || bType == 8)
                        {
                            bullets[slot][0] -= (HG.spriteDims[674] - HG.spriteDims[434]) / 2;
                            bullets[slot][1] -= (HG.spriteDims[675] - HG.spriteDims[435]) / 2;
                            reach = HG.spriteDims[674];
                        }
                        if(bType == 3 || bType == 6 || bType == 9)
                        {
                            bullets[slot][0] -= (HG.spriteDims[684] - HG.spriteDims[434]) / 2;
                            bullets[slot][1] -= (HG.spriteDims[685] - HG.spriteDims[435]) / 2;
                            reach = HG.spriteDims[684];
                        }
                        half = (short)(reach / 2);
                        if(bType == 2 || bType == 5 || bType == 8)
                            reach += reach / 4;
                        reach *= reach;
                        // Clears the pending slot so clearPendingSlot does not touch a bullet that
                        // has already blasted.
                        if(bType >= 7 && bType <= 9)
                            flag = 0;
                    }
                    if(bType == 19 || bType == 17)
                    {
                        bullets[slot][0] -= (HG.spriteDims[684] - HG.spriteDims[514]) / 2;
                        bullets[slot][1] -= (HG.spriteDims[685] - HG.spriteDims[515]) / 2;
                        short size;
                        half = (short)((size = (short)(HG.spriteDims[684] << 1)) / 4);
                        reach = (short)(size * size);
                    }
                    if(bType == 18)
                    {
                        short size;
                        half = (short)((size = HG.spriteDims[684]) / 2);
                        reach = (short)(size * size);
                    }
                    // Types 13, 16 and 20 leave half and reach at 0. No squared distance is below
                    // 0, so their blasts hit no creep or actor.
                    for(short creep = 0; creep < creepCount; creep++)
                    {
                        if(creepTable[creep][2] != 2)
                            continue;
                        int dx;
                        // A creep's x is its column times tileWidth. Only creeps in state 2 can be
                        // hit, and a hit sets state 3 with timer 100.
                        if((dx = (short)(bullets[slot][0] + half - (creepTable[creep][0] * tileWidth + HG.spriteDims[324] / 2))) > worldWidth / 2)
                            dx -= worldWidth;
                        if(dx < -worldWidth / 2)
                            dx += worldWidth;
                        int distSq = dx * dx;
                        if(distSq < reach << 2 && distSq + (short)(bullets[slot][1] - scrollY + half - (areaWidth - HG.spriteDims[325] / 2)) * (short)(bullets[slot][1] - scrollY + half - (areaWidth - HG.spriteDims[325] / 2)) < reach << 1)
                        {
                            if(attackPattern == 19)
                                bossAlert = 1;
                            creepTable[creep][2] = 3;
                            creepTable[creep][1] = 100;
                            // Bits 4 to 6 of packedSlot equal to 3 count creep hits. Equal to 6,
                            // they count hits by bullet type 13 + low nibble.
                            if((packedSlot & 0x70) == 48)
                            {
                                hitCounter++;
                                if(hitCounter == ammoCount)
                                    creepTable[creep][3] = (short)(2000 + (packedSlot & 0xf) - 1);
                            }
                            creepsLeft--;
                            // The creep column indexes killCounts, so it must stay below
                            // enemyWidth, the size used in init.
                            killCounts[creepTable[creep][0]]++;
                        }
                    }
    
                    short kills = 0;
                    for(short actor = 0; actor < actorCount; actor++)
                        if(actors[actor][4] != 0 && actors[actor][8] != 7)
                        {
                            int dx;
                            if((dx = (short)(bullets[slot][0] + half - (actors[actor][0] + HG.spriteDims[(113 + (actors[actor][4] - 1)) * 10 + 4] / 2))) > worldWidth / 2)
                                dx -= worldWidth;
                            if(dx < -worldWidth / 2)
                                dx += worldWidth;
                            int distSq = dx * dx;
                            // A cheap pre-test on the horizontal distance only, before the squared
                            // vertical term is added.
                            if(distSq < reach * 10)
                            {
                                short dy;
                                int total = distSq + (dy = (short)(bullets[slot][1] - scrollY + half - (actors[actor][1] + HG.spriteDims[(113 + (actors[actor][4] - 1)) * 10 + 5] / 2))) * dy;
                                // Zones: under reach kills; under 3 × reach knocks back a
                                // non-state-1 actor; under 4 × reach scatters a state-1 actor.
                                if(actors[actor][8] != 1 && total < reach)
                                {
                                    // Same filter as the timed sweep. A protected actor is skipped
                                    // unless the high nibble of colTimer matches this bullet type.
                                    if((colTimer & 0xf) == 15 || (colTimer & 0xf) == actors[actor][4])
                                        if(bType - 16 << 4 != (colTimer & 0xf0))
                                            continue;
                                    resetActor(actor);
                                    kills++;
                                    if(attackPattern == 9)
                                        extraLives = 1;
                                    if((packedSlot & 0x70) == 96 && bType == 13 + (packedSlot & 0xf))
                                    {
                                        hitCounter++;
                                        if(hitCounter == ammoCount && hitCounter == ammoCount)
                                        {
                                            score += bonusPoints2;
                                            flashTimer2 = 30;
                                            setSpawnRate((short)7);
                                            lastBonus = bonusPoints2;
                                        }
                                    }
                                } else
                                if(actors[actor][8] != 1 && total < reach * 3)
                                {
                                    int offset;
                                    if((offset = (short)(bullets[slot][0] - actors[actor][0])) > worldWidth / 2)
                                        offset -= worldWidth;
                                    if(offset < -worldWidth / 2)
                                        offset += worldWidth;
                                    // If the actor is moving toward the bullet, its direction is
                                    // reversed first so the doubled speed pushes it away.
                                    if((offset > 0 && actors[actor][5] > 0) || (offset < 0 && actors[actor][5] < 0))
                                    {
                                        actors[actor][5] = (short)(-actors[actor][5]);
                                        actors[actor][7] = 4;
                                    }
                                    actors[actor][5] <<= 1;
                                    actors[actor][6] <<= 1;
                                    actors[actor][8] = 6;
                                    actors[actor][9] = 20;
                                } else
                                if(actors[actor][8] == 1 && total < reach << 2)
                                {
                                    actors[actor][5] = (short)HG.randomBetween((int)enemyTypes[actors[actor][4]][6], (int)enemyTypes[actors[actor][4]][7]);
                                    if(HG.random(2) == 0)
                                        actors[actor][5] = (short)(-actors[actor][5]);
                                    actors[actor][6] = (short)-HG.randomBetween((int)enemyTypes[actors[actor][4]][6], (int)enemyTypes[actors[actor][4]][7]);
                                    actors[actor][5] <<= 1;
                                    actors[actor][8] = 6;
                                    actors[actor][9] = 20;
                                }
                            }
                        }
    
                    // Centres one timer sprite on the blast.
                    addTimer((short)(bullets[slot][0] + (half - HG.spriteDims[694] / 2)));
                    if(kills > 0)
                    {
                        HG.playSound(22);
                        bonusTimers[(int)(frameTick / bossRange) % 20] += kills;
                        // A count equal to levelTable2[0][1] passes both this check and the next
                        // one. The later setSpawnRate call then runs last.
                        if(kills > 0 && kills <= levelTable2[0][1])
                            setSpawnRate((short)3);
                        if(kills >= levelTable2[0][1] && kills < levelTable2[1][1])
                        {
                            levelTable2[0][0]++;
                            score += levelTable2[0][2];
                            setSpawnRate((short)6);
                            message = HG.getText(10);
                            messageTimer = 20;
                        }
                        if(kills >= levelTable2[1][1] && kills < levelTable2[2][1])
                        {
                            levelTable2[1][0]++;
                            score += levelTable2[1][2];
                            setSpawnRate((short)7);
                            message = HG.getText(9);
                            messageTimer = 20;
                        }
                        if(kills >= levelTable2[2][1] && kills < levelTable2[3][1])
                        {
                            levelTable2[2][0]++;
                            score += levelTable2[2][2];
                            setSpawnRate((short)8);
                            message = HG.getText(15);
                            messageTimer = 20;
                        }
                        if(kills >= levelTable2[3][1])
                        {
                            levelTable2[3][0]++;
                            score += levelTable2[3][2];
                            setSpawnRate((short)9);
                            message = HG.getText(8);
                            messageTimer = 20;
                            HG.playSound(11);
                            HG.playSound(26);
                        }
                    } else
                    {
                        HG.playSound(23);
                    }
                }
                // After reaching 0, the blast stays for ticks 0 through -3. The slot is freed at
                // -4, but the rest of this pass still runs on it.
                if(bullets[slot][5] == -4)
                    bullets[slot][4] = 0;
                if(bType > 0 && bType <= 9)
                {
                    // Crossing bannerY while flying lands the bullet. The new y speed is
                    // multiplied back by scaleDen / scaleDiv when integrated, so the scaling
                    // cancels.
                    if(bullets[slot][1] > bannerY && bullets[slot][6] == 0)
                    {
                        bullets[slot][6] = 1;
                        bullets[slot][8] = (short)(5 * areaWidth * scaleDiv / scaleDen);
                        addTimer(bullets[slot][0]);
                        HG.playSound(21);
                    }
                    if(bullets[slot][6] == 0)
                    {
                        // Flight adds gravity of +60 per tick and keeps 98% of x speed.
                        bullets[slot][8] += 60;
                        bullets[slot][7] = (short)((bullets[slot][7] * 98) / 100);
                        if(comboCount > 150)
                            bullets[slot][7] += (comboCount - 150) / 5;
                        if(comboCount < -150)
                            bullets[slot][7] += (comboCount + 150) / 5;
                    }
                    if(bullets[slot][6] == 1)
                    {
                        bullets[slot][8] = (short)((bullets[slot][8] * 97) / 100);
                        bullets[slot][7] = (short)(bullets[slot][7] / 2);
                    }
                    // Clamps to the floor, less the sprite height, and stops all motion.
                    if(bullets[slot][1] > bottomY + eventTimer / 2 - HG.spriteDims[435])
                    {
                        bullets[slot][1] = (short)(bottomY + eventTimer / 2 - HG.spriteDims[435]);
                        bullets[slot][7] = 0;
                        bullets[slot][8] = 0;
                    }
                }
                if(bType >= 13)
                {
                    if(bullets[slot][1] > bannerY && bullets[slot][6] == 0)
                    {
                        bullets[slot][6] = 1;
                        bullets[slot][8] = (short)(4 * areaWidth * scaleDiv / scaleDen);
                        addTimer(bullets[slot][0]);
                        HG.playSound(21);
                        // Type 20 lays three timers spaced one timer-sprite width apart.
                        if(bType == 20)
                        {
                            addTimer((short)(bullets[slot][0] + HG.spriteDims[694]));
                            addTimer((short)(bullets[slot][0] + (HG.spriteDims[694] << 1)));
                        }
                    }
                    if(bullets[slot][6] == 0)
                    {
                        bullets[slot][8] += 60;
                        bullets[slot][7] = (short)((bullets[slot][7] * 98) / 100);
                    }
                    if(bullets[slot][6] == 1)
                    {
                        bullets[slot][8] = (short)((bullets[slot][8] * 97) / 100);
                        if(bType == 16 || bType == 17)
                            bullets[slot][8] = (short)((bullets[slot][8] * 98) / 100);
                        // Type 18 keeps most of its x speed while lifetime is 60 or less;
                        // otherwise x speed drops to 70% per tick.
                        if(bType == 18 && bullets[slot][5] <= 60)
                            bullets[slot][7] = (short)((bullets[slot][7] * 97) / 100);
                        else
                            bullets[slot][7] = (short)((bullets[slot][7] * 7) / 10);
                        // A late hop: lifting for lifetimes 9 to 4, then falling for 3 to 1.
                        if(bType == 19)
                        {
                            if(bullets[slot][5] < 10 && bullets[slot][5] > 3)
                                bullets[slot][8] -= 40;
                            if(bullets[slot][5] < 4 && bullets[slot][5] > 0)
                                bullets[slot][8] += 50;
                        }
                    }
                    // Type 18 relaunches 4 ticks after each periodic blast, at lifetimes 56, 36
                    // and 16. The upward kick (negative y speed) is given only at 36, where
                    // lifetime / 20 == 1. Positive y is downward here, since gravity adds +60 per
                    // tick.
                    if(bullets[slot][6] == 2 && bType == 18 && bullets[slot][5] % 20 == 16)
                    {
                        bullets[slot][6] = 1;
                        bullets[slot][7] = (short)(HG.random(400) - 200);
                        bullets[slot][8] = 150;
                        if(bullets[slot][5] / 20 == 1)
                            bullets[slot][8] = (short)(-bullets[slot][8]);
                        if(bullets[slot][5] == 56)
                        {
                            // A child can land in a slot with a higher index than this one, and
                            // then it is updated later in this same pass.
                            spawnBullet(bType, (byte)-99, (short)(bullets[slot][0] + 5), bullets[slot][1]);
                            spawnBullet(bType, (byte)-99, (short)(bullets[slot][0] - 5), bullets[slot][1]);
                        }
                    }
                    // Each type from 13 up reads its height from record bType + 32. For example,
                    // type 17 uses entry 495, next to 494 used above.
                    if(bullets[slot][1] > bottomY + eventTimer / 2 - HG.spriteDims[(bType + 49 - 17) * 10 + 5])
                    {
                        bullets[slot][1] = (short)(bottomY + eventTimer / 2 - HG.spriteDims[(bType + 49 - 17) * 10 + 5]);
                        bullets[slot][7] = 0;
                        bullets[slot][8] = 0;
                    }
                }
            }
    
    }
    
    public static void clearPendingSlot()
    {
        if(flag != 0)
        {
            // Lifetime 1 becomes 0 on the next updateBullets pass, which fires the blast.
            bullets[flag - 1][5] = 1;
            flag = 0;
            cooldown = 5;
        }
    }
    
    public static void init()
    {
        killCounts = new byte[enemyWidth];
        creepTable = new short[20][4];
        // Lifetime of these tables starts here: creep state and per-column kill counts are
        // cleared.
        creepsLeft = dropChance;
    }
    
    public static short cursorX;
    public static short health;
    public static short bannerY;
    public static short bannerHeight;
    public static short cursorX2;
    public static short scrollY;
    public static short areaWidth;
    public static short bottomY;
    public static short eventTimer;
    public static short tileWidth;
    public static short worldWidth;
    public static short scaleDiv = 2;
    public static short scaleDen = 8;
    public static short frameTick = 600;
    public static short actorCount = 70;
    public static short actors[][];
    public static short enemyTypes[][];
    public static short levelTable2[][];
    public static short bonusTimers[];
    public static String message;
    public static short messageTimer;
    public static short attackPattern;
    public static short maxCharge = 800;
    public static short enemyFrame = 0;
    private static short colTimer;
    private static short creepCount;
    private static short creepsLeft;
    private static short dropChance = 20;
    private static short creepTable[][];
    public static short lastBonus;
    public static short enemyWidth = 70;
    private static short bullets[][];
    public static short packedSlot;
    public static short ammoCount;
    public static short hitCounter;
    public static short flashTimer2 = 0;
    public static int score;
    public static short bonusPoints2;
    public static byte flag = 0;
    public static short comboCount = 0;
    public static short cooldown = 0;
    public static short bossRange = 50;
    private static byte killCounts[];
    public static byte dirtyFlag = 0;
    public static short bossAlert;
    public static short extraLives;
    public static HG gameUtil;
}
