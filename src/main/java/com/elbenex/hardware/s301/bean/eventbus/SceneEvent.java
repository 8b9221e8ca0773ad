/*
 * Reports the result of reading or writing the scene mode in the inherited code; the SCENEMODEL
 * constructor always sets SCENE_CODE_GET_SUCCESS and fills scene, while the int constructor leaves
 * scene null.
 */
package com.elbenex.hardware.s301.bean.eventbus;

import com.elbenex.hardware.s301.base.BaseEvent;
import com.elbenex.hardware.s301.helper.RAConfig;

/**
 * description: 场景返回
 */
public class SceneEvent extends BaseEvent {
    public static final int SCENE_CODE_GET_FAILED  = 0x00;
    public static final int SCENE_CODE_GET_SUCCESS = 0x01;
    public static final int SCENE_CODE_SET_FAILED  = 0x02;
    public static final int SCENE_CODE_SET_SUCCESS = 0x03;

    public RAConfig.SCENEMODEL scene;

    public SceneEvent(int code) {
        this.code = code;
    }

    public SceneEvent(RAConfig.SCENEMODEL scene) {
        code = SCENE_CODE_GET_SUCCESS;
        this.scene = scene;
    }
}
