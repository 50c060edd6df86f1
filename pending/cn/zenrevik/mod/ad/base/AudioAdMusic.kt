/*
 * Defines a Music subclass that keeps an AdEntity privately and adds no members.
 */
package cn.zenrevik.mod.ad.base

import addata.AdEntity
import cn.zenrevik.base.bean.Music

class AudioAdMusic(private val entity: AdEntity) : Music()
